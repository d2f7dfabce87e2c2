/*
 * Receives a chapter result and whether the user is a VIP.
 */
package unnamed;

import com.daldevel.readbook.bean.ReadCode;

public interface ChapterPayListener {
    void onPay(ReadCode code, boolean isVip);
}
