/* Stand-in for the material-dialogs library's MaterialDialog (served only as an AAR that needs
 * appcompat): a plain android.app.AlertDialog with the builder's title and content as its title
 * and message, and a ProgressBar as its view when a progress dialog is asked for. show, dismiss
 * and isShowing are the dialog's own. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MaterialDialog extends AlertDialog {

	protected MaterialDialog(Builder builder) {
		super(builder.context);
		setTitle(builder.title);
		setMessage(builder.content);
		if (builder.progress) {
			ProgressBar bar = builder.horizontal || !builder.indeterminate
					? new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal)
					: new ProgressBar(builder.context);
			bar.setIndeterminate(builder.indeterminate);
			if (!builder.indeterminate) {
				bar.setMax(builder.max);
			}
			setView(bar);
		}
	}

	public static class Builder {
		protected final Context context;
		protected CharSequence title;
		protected CharSequence content;
		protected boolean progress;
		protected boolean indeterminate;
		protected int max;
		protected boolean horizontal;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		/** A progress dialog: indeterminate, or counting up to max. */
		public Builder progress(boolean indeterminate, int max) {
			this.progress = true;
			this.indeterminate = indeterminate;
			this.max = max;
			return this;
		}

		/** true: the indeterminate progress is a horizontal bar; false: a spinner. A counting
		 * progress is always a horizontal bar. */
		public Builder progressIndeterminateStyle(boolean horizontal) {
			this.horizontal = horizontal;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}
	}
}
