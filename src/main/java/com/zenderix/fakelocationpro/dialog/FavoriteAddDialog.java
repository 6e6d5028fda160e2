/*
 * Asks for a name and saves the current coordinates as a new favorite, then reopens the favorites
 * list and closes itself. Cancel does the same without saving anything. Views and listeners are
 * built on the first show() only, and the Dialog is created once and reused. The Handler is only
 * passed on to the FavoriteDialog this class opens.
 */
package com.zenderix.fakelocationpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenderix.fakelocationpro.R;
import com.zenderix.fakelocationpro.database.LocationDao;
import com.zenderix.fakelocationpro.data.Coordinates;
import com.zenderix.fakelocationpro.util.ToastUtils;

public class FavoriteAddDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;

    private View view;
    private EditText nameEdit;
    private LinearLayout cancelButton;
    private LinearLayout doneButton;

    private String name;

    /**
     * Made on first use by either button and reused afterwards.
     */
    private FavoriteDialog favoriteDialog;

    public FavoriteAddDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_favorite_add, null);
        nameEdit = (EditText) view.findViewById(R.id.edittext_dialog_favorite_add_name);
        cancelButton = (LinearLayout) view.findViewById(R.id.button_dialog_favorite_add_cancel);
        doneButton = (LinearLayout) view.findViewById(R.id.button_dialog_favorite_add_done);
    }

    private void setupListeners() {
        // setupListeners runs only once, so the field is emptied only before the first display;
        // later show() calls keep whatever text is left in it.
        name = "";
        nameEdit.setText("");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                if (favoriteDialog == null) { favoriteDialog = new FavoriteDialog(context, handler); }
                favoriteDialog.show();
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name made only of spaces count as empty.
                name = nameEdit.getText().toString().trim();

                if (!name.isEmpty()) {
                    // The stored coordinates are the current values of Coordinates.latitude and
                    // Coordinates.longitude turned into text by String.valueOf, so 48.8584 is
                    // saved as "48.8584".
                    LocationDao.getInstance(context).addFavorite(name, String.valueOf(Coordinates.latitude), String.valueOf(Coordinates.longitude));
                    hideKeyboard();

                    if (favoriteDialog == null) { favoriteDialog = new FavoriteDialog(context, handler); }
                    favoriteDialog.show();
                    dismiss();
                } else if ("".equals(nameEdit.getText().toString().trim())) {
                    ToastUtils.showToast(context, context.getString(R.string.dialog_add_please_enter_a_name));
                }
            }
        });
    }

    // Hides the soft keyboard now, and again whenever the content view is touched
    private void hideKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The touch listener hides it on a later touch too. Returning true consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
        });
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
    }

    public void show() {
        // A null view marks the first call; only that call inflates the layout and attaches the
        // listeners.
        if (view == null) {
            initViews();
            setupListeners();
        }

        if (dialog == null) {
            dialog = new Dialog(context, R.style.Dialog_Items);
            dialog.setContentView(view);
        }
        dialog.show();
    }
}
