package com.sybelia.model_hn.activity.zhineng.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_hn.R;

/**
 * Dialog whose views come from dialog_normal_layout; it is normally obtained through
 * Builder.create() rather than built directly.
 */
public class DialogCommon extends Dialog {

	public DialogCommon(Context context, int theme) {
		super(context, theme);
	}

	public DialogCommon(Context context) {
		super(context);
	}

	/**
	 * Collects texts, views and listeners, then create() applies them to a newly inflated layout.
	 * Each create() call builds a separate dialog instance.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText;
		private String middleButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnKeyListener keyListener;
		private DialogInterface.OnCancelListener cancleListener;
		private View editView;
		private boolean iscanbecancle = true;
		private boolean iscanceledOnTouchOutside = true;
		private DialogInterface.OnClickListener middleButtonClickListener;
        public boolean istitleVisible=true;

		/**
		 * Empty by default; create() shows the center button row for this text only when it is
		 * non-empty.
		 */
		private String middle_btn_text = "";

		/**
		 * Assigned only inside create(), so setTitleText has an effect only after create() has
		 * run, and it targets the most recently created dialog.
		 */
		TextView txt_title;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public void setmiddle_btn_text(String middle_btn_text) {
			this.middle_btn_text = middle_btn_text;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the text of the already created title view, if any
		 */
		public Builder setTitleText(String title) {
			if (txt_title != null) {
				txt_title.setText(title);
			}
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setEditView(View v) {
		    this.editView = v;
		    return this;
		}

		/**
		 * The default is true; create() changes the dialog only when this is false.
		 */
		public void setCanceledOnTouchOutside(boolean iscanceledOnTouchOutside) {
			this.iscanceledOnTouchOutside = iscanceledOnTouchOutside;
		}

		/**
		 * The default is true; when false, back presses and outside touches do not cancel the
		 * dialog.
		 */
		public void setCanbecancle(boolean iscanbecancle) {
			this.iscanbecancle = iscanbecancle;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Its click reports BUTTON_POSITIVE as the "which" value, the same code the positive
		 * button reports.
		 */
		public Builder setmiddleButtonClickListener(String middle_button_text,
				DialogInterface.OnClickListener listener) {
			this.middleButtonText = middle_button_text;
			this.middleButtonClickListener = listener;
			return this;
		}

		public Builder setKeyListener(DialogInterface.OnKeyListener keyListener) {
			this.keyListener = keyListener;
			return this;
		}

		public Builder setCancleListener(
				DialogInterface.OnCancelListener cancleListener) {
			this.cancleListener = cancleListener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

        public void setTitleVision(boolean istitleVisible) {
            this.istitleVisible=istitleVisible;
        }

		/**
		 * Create the custom dialog
		 */
		public DialogCommon create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme

			final DialogCommon dialog = new DialogCommon(context,
					R.style.normaldialog);

			View layout = inflater.inflate(R.layout.dialog_normal_layout, null);

			// The layout is attached here and set again as content at the end of create().
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The edit view goes into dialog_content, which becomes visible only in this case.
			if (editView != null) {
			    LinearLayout content = (LinearLayout) layout.findViewById(R.id.dialog_content);
			    content.setVisibility(View.VISIBLE);
			    content.addView(editView);
			}
			txt_title = (TextView) layout.findViewById(R.id.dialogtitle);

			txt_title = (TextView) layout
					.findViewById(R.id.dialogtitle);
			LinearLayout ll_btncenter = (LinearLayout) layout
					.findViewById(R.id.ll_btncenter);
			TextView tv_middlebtn = (TextView) layout
					.findViewById(R.id.dialogmiddle);
			// This runs before the middleButtonText check below, which hides the same row when
			// middleButtonText is null and this text is empty.
			if (!middle_btn_text.equals("")) {
				ll_btncenter.setVisibility(View.VISIBLE);
				tv_middlebtn.setText(middle_btn_text);
			}
			// When the title is hidden, the title text is not applied.
			if (!istitleVisible) {
				txt_title.setVisibility(View.GONE);
			} else {
				txt_title.setText(title);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.dialogsure))
						.setText(positiveButtonText);
				// Without a listener the button still shows but clicks do nothing. The click
				// handlers never dismiss the dialog, so listeners must do it themselves.
				if (positiveButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.dialogsure))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.dialogsure).setVisibility(View.GONE);
			}

			// The row also appears when the text was set through setmiddleButtonClickListener; a
			// null text hides the whole row unless middle_btn_text is set.
			if (middleButtonText != null) {
				((LinearLayout) layout.findViewById(R.id.ll_btncenter))
						.setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.dialogmiddle))
						.setText(middleButtonText);
				if (middleButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.dialogmiddle))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									middleButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else if (middle_btn_text.equals("")) {
				layout.findViewById(R.id.ll_btncenter).setVisibility(
						View.GONE);
				
			}

			// set the cancel button
			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.dialogcancle))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.dialogcancle))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.dialogcancle).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialogdetail))
						.setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.dialogdetail))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body (dialogdetail is the message's TextView)
				((LinearLayout) layout.findViewById(R.id.dialog_content))
						.setVisibility(View.VISIBLE);
				((LinearLayout) layout.findViewById(R.id.dialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Dialogs are cancelable by default, so these calls are needed only to switch
			// cancelling off.
			if (!iscanceledOnTouchOutside) {
				dialog.setCanceledOnTouchOutside(false);
			}
			if (!iscanbecancle) {
				dialog.setCancelable(false);
			}
			if (keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}
			if (cancleListener != null) {
				dialog.setOnCancelListener(cancleListener);
			}
			// At this point the dialog content is the fully configured layout.
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
