/*
 * A dialog with a text field prefilled with the item's display name. OK passes the trimmed text to
 * the OperationListener; Cancel only closes the dialog.
 */
package com.nordabex.android.reader.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nordabex.android.studentphone.R;

/**
 * Asks for a new name of a file, prefilled with its name; OK gives it to the listener.
 */
public class RenameDialog extends AlertDialog {

    public RenameDialog(Context context, final OperationListener listener, final FileItem item) {
        super(context);
        // The item must be a LocalFile; anything else throws ClassCastException here.
        final LocalFile file = (LocalFile) item;
        final EditText name = new EditText(context);
        name.setText(file.getDisplayName(context));
        // Selecting the whole name means the first keystroke replaces it.
        name.selectAll();
        setTitle(R.string.rename);
        setView(name);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm_string_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only surrounding whitespace is removed, so an empty or unchanged name still
                // reaches the listener.
                listener.onFileRename(file, name.getText().toString().trim());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.confirm_string_cancel), (OnClickListener) null);
    }
}
