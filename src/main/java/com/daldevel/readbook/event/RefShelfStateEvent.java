package com.daldevel.readbook.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Tells a shelf screen to reload; this program has none, it only posts it. */
public class RefShelfStateEvent implements LiveEvent {
}
