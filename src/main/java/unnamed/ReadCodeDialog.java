/*
 * Turns a ReadCode for a refused chapter into a purchase prompt whose two buttons call the
 * listener. setListener must run before a tap, because the click handlers read the field at that
 * moment.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.daldevel.readbook.bean.ReadCode;

public class ReadCodeDialog extends DialogFragment {
    private final ReadCode code;
    private ChapterPayListener listener;

    public ReadCodeDialog(ReadCode code) {
        this.code = code;
    }

    public void setListener(ChapterPayListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Code 601 gets the VIP-only text; any other code shows getMoney as the price, e.g. money
        // 20 gives 本章价格：20 书币.
        String msg = code.getErrorCode() == 601 ? "本章仅限VIP会员阅读" : "本章价格：" + code.getMoney() + " 书币";
        return new AlertDialog.Builder(getActivity()).setTitle(code.getChapter_name()).setMessage(msg)
                .setPositiveButton("购买本章", (d, w) -> listener.onPay(code, false))
                .setNegativeButton("开通VIP", (d, w) -> listener.onPay(code, true)).create();
    }
}
