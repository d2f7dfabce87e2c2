package com.daldevel.readbook.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** The utterance "SPEAK", the last piece of a page, is spoken. */
public class SpeakFinishEvent implements LiveEvent {
}
