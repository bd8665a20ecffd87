/*
 * Lists information pages whose titles and HTML bodies come from a JSON file in Firebase storage,
 * followed by two fixed entries for rating and about the app. Tapping a row opens the matching
 * dialog or shows the page's HTML in an alert dialog. The list stays empty behind the loading view
 * until the text arrives.
 */
package ua.com.eldera.shop.ui.info;

import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class InfoFragment extends BaseFragmentNew {
	@BindView(R.id.list_container)
	ListView vListView;

	private ArrayAdapter<String> mAdapter;
	/**
	 * Maps each title to its HTML body, parsed as a LinkedHashMap so rows keep the order of the
	 * JSON file; null until the text loads.
	 */
	private Map<String, String> mInfoPages;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		vListView.setAdapter(mAdapter);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				showDialog(mAdapter.getItem(position));
			}
		});

		showLoading(true);

		FirebaseManager.getInstance().storageGetText("info_pages.json", new FirebaseManager.TextLoadedListener(){
			@Override
			public void onTextLoaded(String data){
				// The text arrives later through a callback; if the fragment has left its activity
				// by then, nothing is touched.
				if(getActivity() == null){
					return;
				}

				Type type = new TypeToken<LinkedHashMap<String, String>>(){}.getType();
				mInfoPages = new Gson().fromJson(data, type);
				mAdapter.addAll(mInfoPages.keySet());
				mAdapter.add(getString(R.string.app_rate));
				mAdapter.add(getString(R.string.about_app));

				showLoading(false);
			}
		});
	}

	private void showDialog(String info){
		// The two fixed entries are matched first, ignoring case, so a page title equal to either
		// label opens that dialog instead of the page.
		if(getString(R.string.about_app).equalsIgnoreCase(info)){
			App.DIALOG_MEDIATOR.showAboutAppDialog(getFragmentManager());
		}else if(getString(R.string.app_rate).equalsIgnoreCase(info)){
			App.DIALOG_MEDIATOR.showRateDialog(getFragmentManager());
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(info);
			builder.setMessage(Utils.fromHtml(mInfoPages.get(info)));
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
	}
}
