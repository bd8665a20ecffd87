/*
 * Lists the titled info texts held by the app's tag manager plus a trailing About entry, and opens
 * a dialog for the tapped entry. onCreate fetches the texts, asking the manager to initialise
 * first if it has none. onViewCreated builds the title list that click positions index into, and
 * showDialog maps the tapped title back to its text by a case-insensitive comparison. onEvent
 * separately shows a toast when a reported backend header value contains "mob".
 */
package ua.com.eldera.shop.ui.fragment.info;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.RozetkaTagManager;
import ua.com.eldera.shop.model.eventbus.GetXBackendValueEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class InfoFragment extends BaseFragmentNew {

    @BindView(R.id.list_container)
    ListView listView;

    RozetkaTagManager tagManager;

    List<RozetkaTagManager.InfoText> infoTextList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagManager = App.getInstance().getTagManager();
        infoTextList = tagManager.getInfoTextList();
        // An empty list triggers init, and the list is then read again so the fragment uses what
        // init produced.
        if (infoTextList.size() == 0) {
            tagManager.init();
            infoTextList = tagManager.getInfoTextList();
        }
        showLoader(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<String> list = new ArrayList<String>();
        for (RozetkaTagManager.InfoText infoText : infoTextList) {
            list.add(infoText.title);
        }
        // About is appended last, so with three info texts positions 0 to 2 open texts and
        // position 3 opens About.
        list.add(getString(R.string.about_app));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list.toArray(new String[list.size()]));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                showDialog(list.get(pos));
            }
        });
    }

    private void showDialog(String item) {
        // The About title is checked first, so an info text whose title matches it, ignoring case,
        // opens the About dialog instead.
        if (getString(R.string.about_app).equalsIgnoreCase(item)) {
            App.DIALOG_MEDIATOR.showAboutAppDialog(getFragmentManager());
        } else {
            // The loop does not stop at the first match, so every info text with that title gets
            // its own dialog; the text is rendered from HTML.
            for (RozetkaTagManager.InfoText infoText : infoTextList) {
                if (item.equalsIgnoreCase(infoText.title)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(item);
                    builder.setMessage(Html.fromHtml(infoText.text));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.create().show();
                }
            }
        }
    }

    public void onEvent(GetXBackendValueEvent event) {
        if (event.xBackend.contains("mob")) {
            Toast.makeText(getContext(), String.format("X-Backend: %s", event.xBackend), Toast.LENGTH_SHORT).show();
        }
    }
}
