/*
 * Listen-mode dialog built in code: a status line, timer choices, and rows to cancel the timer,
 * read the page and exit. Each row forwards to a Listener that must be set beforehand.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ListenDialog extends DialogFragment {
    public interface Listener {
        void onCancelTimer();
        void onSpeakPage();
        void onTimerSet(int minutes, int remainMinutes);
        void onExitListen();
    }

    private Listener listener;
    private TextView time;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Status row with no click action; the update methods write into it.
        time = add(layout, "", null);
        // Both arguments get m, so a new timer reports all its minutes as remaining.
        for (int m : new int[]{15, 30, 60}) add(layout, m + "分钟", () -> listener.onTimerSet(m, m));
        add(layout, "取消定时", () -> listener.onCancelTimer());
        add(layout, "朗读本页", () -> listener.onSpeakPage());
        add(layout, "退出听书", () -> {
            listener.onExitListen();
            // Exit also closes the dialog; the other rows leave it open.
            dismiss();
        });
        return new AlertDialog.Builder(getActivity()).setTitle("听书").setView(layout).create();
    }

    private TextView add(LinearLayout layout, String text, Runnable click) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setPadding(40, 20, 40, 20);
        if (click != null) view.setOnClickListener(v -> click.run());
        layout.addView(view);
        return view;
    }

    /**
     * seconds is the total time left, so 754 shows 12:34. Calls made before the dialog is built
     * are dropped.
     */
    public void updateRemainingTime(int minutes, int seconds) {
        if (time != null) time.setText(String.format("定时%d分钟，剩余 %02d:%02d", minutes, seconds / 60, seconds % 60));
    }

    public void reset() {
        if (time != null) time.setText("");
    }
}
