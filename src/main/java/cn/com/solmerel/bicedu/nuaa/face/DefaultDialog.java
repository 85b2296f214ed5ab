/*
 * Builds a themed single-button dialog. The nested Builder collects the title, message, button
 * text and click listener through chained setters, and create() inflates the face dialog layout,
 * copies those values into its views and returns the dialog without showing it. The setters may be
 * called in any order before create(), and each create() call builds a fresh dialog from the
 * current values.
 */
package cn.com.solmerel.bicedu.nuaa.face;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

public class DefaultDialog extends Dialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    public DefaultDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the pending values until create(). The integer overloads resolve string resources
     * through the stored context at once, so the context given to the constructor is used
     * immediately.
     */
    public static class Builder {
        private Context context;
        private String negative;
        private String title;
        private String message;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Cancel button resource and listener to the dialog
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negative = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the Cancel button text and listener to the dialog
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negative = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * The title is always written, while the button and message views are changed only
         * according to which values were set. An unset message therefore keeps whatever text the
         * layout itself supplies.
         */
        public DefaultDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DefaultDialog dialog = new DefaultDialog(context, R.style.DefaultDialog);
            // Each call inflates a new view tree, so dialogs from repeated create() calls share no
            // views.
            View view = inflater.inflate(R.layout.widget_face_dialog, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view,params);
            // set the dialog title
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            // set the negative button
            if (negative != null) {
                ((TextView) view.findViewById(R.id.dialog_button)).setText(negative);
                // Without a listener the button still shows its text but has no click handler, so
                // tapping it neither calls back nor closes the dialog.
                if (negativeButtonClickListener != null) {
                    // The wrapper passes the listener this dialog and BUTTON_NEGATIVE, matching
                    // the standard DialogInterface callback. It does not dismiss the dialog
                    // itself, so the listener has to do that if needed.
                    view.findViewById(R.id.dialog_button).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no negative button just set the visibility to GONE
                view.findViewById(R.id.dialog_button).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
            }
            dialog.setContentView(view);
            return dialog;
        }
    }
}
