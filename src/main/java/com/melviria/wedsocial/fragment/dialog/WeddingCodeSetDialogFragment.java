/*
 * Shows a dialog confirming that a wedding code has been set: the code appears in its own text
 * view, and the message and footer mix plain and bold runs of string resources. The static show
 * method packs the code and a first-join flag into the fragment's arguments. onCreate reads them
 * back into fields, and build uses those fields to inflate the layout and wire a single Done
 * button. Pressing Done dismisses the dialog and finishes the hosting activity, and only on a
 * first join does it also start WeddingActivity.
 */
package com.melviria.wedsocial.fragment.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.melviria.wedsocial.R;
import com.melviria.wedsocial.activity.WeddingActivity;
import com.melviria.wedsocial.ui.CustomTypefaceSpan;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class WeddingCodeSetDialogFragment extends SimpleDialogFragment {

	/**
	 * Argument keys are prefixed with the class name so they cannot clash with other bundle keys;
	 * show writes them and onCreate reads them with the same constants.
	 */
	public static final String weddingCodeKey = WeddingCodeSetDialogFragment.class.getName() + ".weddingCode";
	public static final String firstJoinKey = WeddingCodeSetDialogFragment.class.getName() + ".firstJoin";

	private String weddingCode;
	private boolean firstJoin;

	public static void show(FragmentActivity activity, String weddingCode, boolean firstJoin) {
		DialogFragment fragment = new WeddingCodeSetDialogFragment();

		// The capacity of 2 matches the two entries put below.
		Bundle args = new Bundle(2);
		args.putString(weddingCodeKey, weddingCode);
		args.putBoolean(firstJoinKey, firstJoin);

		fragment.setArguments(args);
		// The dialog keeps its inputs only in its arguments, which Android restores with the
		// fragment when it is recreated, so onCreate can always read them back.
		fragment.show(activity.getSupportFragmentManager(), "weddingCodeSetDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		weddingCode = getArguments().getString(weddingCodeKey);
		firstJoin = getArguments().getBoolean(firstJoinKey);
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		// The view is inflated with a null parent because it is handed to the builder, not
		// attached here.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_frg_wedding_code_set, null);
		TextView weddingCodeText = (TextView) view.findViewById(R.id.weddingCode);
		TextView message = (TextView) view.findViewById(R.id.message);
		TextView footer = (TextView) view.findViewById(R.id.footer);

		weddingCodeText.setText(weddingCode);

		// One bold typeface is loaded once and shared by the message and footer spans.
		Typeface boldTypeface = TypefaceUtils.load(getActivity().getAssets(), getString(R.string.font_family_bold));
		message.setText(buildMessage(boldTypeface));
		footer.setText(buildFooter(boldTypeface));

		builder.setTitle(R.string.wedding_code_set_title)
				.setView(view)
				.setPositiveButton(R.string.done, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// The host activity is closed whether or not this is a first join;
						// WeddingActivity is started in its place only when firstJoin is set.
						getActivity().finish();

						if (firstJoin) {
							Intent weddingActivityStartIntent = new Intent(getActivity(), WeddingActivity.class);
							getActivity().startActivity(weddingActivityStartIntent);
						}
					}
				});

		return builder;
	}

	/**
	 * Concatenates three string resources and makes only the middle names part bold;
	 * SpannableStringBuilder keeps each piece's spans when appending.
	 */
	private CharSequence buildMessage(Typeface boldTypeface) {
		Spannable messageStart = new SpannableString(getString(R.string.wedding_code_set_message_start));

		SpannableString namesInMessage = new SpannableString(getString(R.string.wedding_code_set_message_names));
		// SPAN_EXCLUSIVE_EXCLUSIVE over the whole string, so text later inserted at either end of
		// it would not become bold.
		namesInMessage.setSpan(new CustomTypefaceSpan(boldTypeface), 0, namesInMessage.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable messageEnd = new SpannableString(getString(R.string.wedding_code_set_message_end));

		return new SpannableStringBuilder(messageStart)
				.append(namesInMessage)
				.append(messageEnd);
	}

	/**
	 * Same pattern as buildMessage with two pieces: the bold names followed by the plain ending.
	 */
	private CharSequence buildFooter(Typeface boldTypeface) {
		SpannableString namesInFooter = new SpannableString(getString(R.string.wedding_code_set_footer_names));
		namesInFooter.setSpan(new CustomTypefaceSpan(boldTypeface), 0, namesInFooter.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable footerEnd = new SpannableString(getString(R.string.wedding_code_set_footer_end));

		return new SpannableStringBuilder(namesInFooter).append(footerEnd);
	}
}
