package com.melviria.wedsocial.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alertdialogpro.R;
import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.melviria.wedsocial.adapter.RateOptionsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment for the rate content dialog.
 */
public class RateDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {

    /**
     * Keys use ListDialogFragment's class name, e.g. RATING_IDS_KEY is
     * "com.melviria.wedsocial.fragment.dialog.ListDialogFragment.listItemNames".
     */
    public static final String RATING_IDS_KEY = ListDialogFragment.class.getName() +
            ".listItemNames";
    public static final String RATING_NAMES_KEY = ListDialogFragment.class.getName() + ".listItemActions";
    public static final String TITLE_KEY = ListDialogFragment.class.getName() + ".title";
    public static final String MESSAGE_KEY = ListDialogFragment.class.getName() + ".message";

    /**
     * Action for the local broadcast listener to know which rating option was selected.
     */
    public static final String LISTENER_ACTION_NAME_KEY = ListDialogFragment.class.getName() + ".listenerActionName";

    /**
     * Creates a new rate dialog.
     *
     * @param ratingStringIds   List of string ids and action names, displayed from top to bottom in
     *                          the order provided. The "action" name is passed in a local broadcast
     *                          when a rating option is clicked.
     * @param titleStringId     Title string id.
     * @param messageStringId   Message string id.
     * @return An new instance of the rate dialog fragment.
     */
    public static SimpleDialogFragment create(List<Pair<Integer, String>> ratingStringIds, int titleStringId, int messageStringId){
        SimpleDialogFragment fragment = new RateDialogFragment();
        Bundle args = new Bundle();
        // Both arrays come from the same list in the same order, so index i of ids and names
        // describes one option; an empty list gives no options.
        args.putIntArray(RATING_IDS_KEY, toIdArray(ratingStringIds));
        args.putStringArray(RATING_NAMES_KEY, toNameArray(ratingStringIds));
        args.putInt(TITLE_KEY, titleStringId);
        args.putInt(MESSAGE_KEY, messageStringId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        Bundle args = getArguments();
        if(isMissingArguments(args)){
            throw new IllegalArgumentException("Failed to pass in proper arguments");
        }
        // The title TextView id comes from the imported com.alertdialogpro R, the message id from
        // the app's own R; rate_dialog_fragment must contain both.
        View view = LayoutInflater.from(getActivity()).inflate(com.melviria.wedsocial.R.layout.rate_dialog_fragment, null);
        String[] actions = args.getStringArray(RATING_NAMES_KEY);
        int[] optionsStringIds = args.getIntArray(RATING_IDS_KEY);
        int titleStringId = args.getInt(TITLE_KEY);
        int messageStringId = args.getInt(MESSAGE_KEY);
        ((TextView) view.findViewById(R.id.title)).setText(titleStringId);
        ((TextView) view.findViewById(com.melviria.wedsocial.R.id.txt_message)).setText(messageStringId);
        // Listeners are built in option order so the adapter can pair listener i with
        // optionsStringIds[i].
        List<View.OnClickListener> clickListeners = createClickListeners(actions, optionsStringIds);
        setupOptions(view, optionsStringIds, clickListeners);
        builder.setView(view);

        return builder;
    }

    /**
     * Binds the rating options to the default listview in the rate dialog.
     *
     * @param view              The dialog content view holding the list.
     * @param optionStringId    String ids of the rating options.
     * @param onClickListeners  Click listeners, one per rating option.
     */
    private void setupOptions(View view, int[] optionStringId, List<View.OnClickListener> onClickListeners) {
        ListView optionList = (ListView) view.findViewById(android.R.id.list);
        optionList.setAdapter(new RateOptionsAdapter(getActivity(), com.melviria.wedsocial.R.layout.simple_dialog_list_item, onClickListeners, optionStringId));
    }

    /**
     * Determines if title string, rating options string, message string or rating action names are missing.
     *
     * @param args The dialog fragment arguments.
     * @return true if one or more of the required arguments are missing, else false.
     */
    private boolean isMissingArguments(Bundle args){
        // create always puts all four keys, so this only reports true for fragments built another
        // way.
        return !(args.containsKey(TITLE_KEY) &&
                args.containsKey(RATING_NAMES_KEY) &&
                args.containsKey(RATING_IDS_KEY) &&
                args.containsKey(MESSAGE_KEY));
    }

    /**
     * Creates local broadcast click listeners for the provided option ids and option actions. To
     * be used when a user clicks on one of the returned click listeners.
     *
     * @param optionStringId  Option string ids provided by the args of the dialog fragment.
     * @param optionActions Option actions provided by the args of the dialog fragment.
     * @return The click listeners, one per option.
     */
    private List<View.OnClickListener> createClickListeners(String[] optionActions, int[] optionStringId){
        List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
        // Loops over the actions length and indexes the ids with the same i, so both arrays must
        // be equally long.
        for(int i = 0; i < optionActions.length; i++){
            clickListeners.add(createClickListener(optionActions[i], optionStringId[i]));
        }
        return clickListeners;
    }

    /**
     * Creates an OnClickListener that broadcasts the provided action to the local broadcast
     * manager, providing an extra argument with the name of the action.
     *
     * @param action    The action of the local intent.
     * @param actionNameId  String id of the action name.
     * @return The View.OnclickListener to be used for a given option.
     */
    private View.OnClickListener createClickListener(final String action, final int actionNameId){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent actionIntent = new Intent(action);
                // The extra is the option's label text, resolved from actionNameId at click time,
                // not the action string; this needs the fragment attached to an activity.
                actionIntent.putExtra(LISTENER_ACTION_NAME_KEY,
                        getActivity().getString(actionNameId));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(actionIntent);
                dismiss();
            }
        };
    }

    /**
     * Converts a list of rating option name and action pairs to a string array of actions.
     *
     * @param ratings List of rating options consisting of a name and an action associated with
     *                that option.
     * @return String array of the actions from the rating option list.
     */
    private static String[] toNameArray(List<Pair<Integer, String>> ratings){
        String[] names = new String[ratings.size()];
        for(int i = 0; i < ratings.size(); i++){
            names[i] = ratings.get(i).second;
        }
        return names;
    }


    /**
     * Converts a list of rating option name and action pairs to a int array of rating option string ids.
     * @param ratings List of rating option name and action pairs.
     * @return Int array of the rating option string ids.
     */
    private static int[] toIdArray(List<Pair<Integer, String>> ratings){
        int[] ids = new int[ratings.size()];
        for(int i = 0; i < ratings.size(); i++){
            ids[i] = ratings.get(i).first;
        }
        return ids;
    }
}
