/*
 * Wraps an AlertDialog behind a fluent Builder: title, custom view and buttons go to
 * AlertDialog.Builder as they are set, while the multi-choice state and callbacks stay in the
 * Builder so the OK button can read them. build() creates the dialog and keeps the wrapper so the
 * positive callback is handed that same object. items() must be called before either items
 * callback, since both read the items array.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/**
 * The app's list and message dialog, built on the support library's AlertDialog.
 */
public final class MaterialDialogBuilder {
    public interface SingleChoiceCallback {
        boolean onSelection(int which);
    }

    public interface MultiChoiceCallback {
        boolean onSelection(Integer[] which);
    }

    public interface PositiveButtonCallback {
        void onClick(MaterialDialogBuilder dialog);
    }

    private final AlertDialog dialog;

    private MaterialDialogBuilder(AlertDialog dialog) {
        this.dialog = dialog;
        // Lays out the content now, so that its views can be found before show().
        dialog.create();
    }

    /**
     * Works before show() because the constructor has already called create().
     */
    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    /**
     * which is one of DialogInterface's BUTTON_ constants, such as BUTTON_POSITIVE.
     */
    public Button getActionButton(int which) {
        return dialog.getButton(which);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static final class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private CharSequence[] items;
        private boolean[] checked;
        private MultiChoiceCallback multiChoiceCallback;
        private boolean alwaysCallMultiChoice;
        private PositiveButtonCallback positiveCallback;
        /**
         * Set by build(); the positive listener only runs on a dialog that build() created, so it
         * is set before any tap reaches it.
         */
        private MaterialDialogBuilder dialog;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder items(int arrayId) {
            items = context.getResources().getTextArray(arrayId);
            return this;
        }

        public Builder customView(int layoutId) {
            builder.setView(layoutId);
            return this;
        }

        /** The callback gets the tapped row; the dialog closes when it answers true. */
        public Builder itemsCallbackSingleChoice(int selected, final SingleChoiceCallback callback) {
            // selected pre-checks a row, -1 for none; answering false from the callback keeps the
            // dialog open, for example to refuse a row.
            builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (callback.onSelection(which)) {
                        dialogInterface.dismiss();
                    }
                }
            });
            return this;
        }

        /** The callback gets the checked rows on OK, or on every change once alwaysCallMultiChoiceCallback is set. */
        public Builder itemsCallbackMultiChoice(Integer[] selected, MultiChoiceCallback callback) {
            multiChoiceCallback = callback;
            // Null and out-of-range entries in selected are skipped, so with three items {0, 5,
            // null} checks only row 0.
            checked = new boolean[items.length];
            for (Integer row : selected) {
                if (row != null && row >= 0 && row < items.length) {
                    checked[row] = true;
                }
            }
            // The same checked array is handed to the platform list and updated in the listener,
            // so checkedRows() sees every tap.
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                    checked[which] = isChecked;
                    if (alwaysCallMultiChoice) {
                        // The flag is read at tap time, so alwaysCallMultiChoiceCallback() may be
                        // called before or after this method.
                        multiChoiceCallback.onSelection(checkedRows());
                    }
                }
            });
            return this;
        }

        public Builder alwaysCallMultiChoiceCallback() {
            alwaysCallMultiChoice = true;
            return this;
        }

        public Builder onPositive(PositiveButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public Builder positiveText(String text) {
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Without the always flag the multi-choice callback runs once here with the
                    // final rows; with it, it already ran on each tap and is not repeated. Its
                    // return value is ignored, and the dialog then closes as the platform does for
                    // its buttons.
                    if (multiChoiceCallback != null && !alwaysCallMultiChoice) {
                        multiChoiceCallback.onSelection(checkedRows());
                    }
                    if (positiveCallback != null) {
                        positiveCallback.onClick(dialog);
                    }
                }
            });
            return this;
        }

        public Builder negativeText(String text) {
            // With a null listener the button still closes the dialog.
            builder.setNegativeButton(text, null);
            return this;
        }

        public MaterialDialogBuilder build() {
            // Calling build() again makes a new dialog and replaces the one the positive listener
            // passes on.
            dialog = new MaterialDialogBuilder(builder.create());
            return dialog;
        }

        public MaterialDialogBuilder show() {
            MaterialDialogBuilder shown = build();
            shown.show();
            return shown;
        }

        private Integer[] checkedRows() {
            ArrayList<Integer> rows = new ArrayList<>();
            // Gives the checked indexes in ascending order: {false, true, true} gives {1, 2}, and
            // none checked gives an empty array.
            for (int row = 0; row < checked.length; row++) {
                if (checked[row]) {
                    rows.add(row);
                }
            }
            return rows.toArray(new Integer[0]);
        }
    }
}
