/*
 * Searches users as the account text is typed. Each text change rebuilds the match list from every
 * user in the item manager and hands it to the adapter. The list holds login names, and each row
 * looks its user up again when drawn. Tapping a row returns that login name with RESULT_OK and
 * closes the search.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.ui.custom.UserStatusImageView;
import com.ralrimex.bigant.utilites.CnToSpell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearcherView extends Activity {
	MyApp mApp = MyApp.getApp();
	ListView mListFoundItems;
	EditText mEditAccount;
	/**
	 * Holds login name strings. It is replaced by a new list on each search, not changed in place.
	 */
	List mItems = new ArrayList();
	ListAdapterSearch mAdapter;

	private void init() {
		mListFoundItems = (ListView) findViewById(R.id.ListFoundItems);
		mAdapter = new ListAdapterSearch(mItems);
		mListFoundItems.setAdapter(mAdapter);

		mEditAccount = (EditText) findViewById(R.id.EditSearch);
	}

	private void setEvent() {
		mListFoundItems
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// The row position comes from the tag getView stored on the row view.
						Integer i = (Integer) view.getTag(R.id.rctextUser);
						String who = (String) mAdapter.getItem(i);
						
						BTUserItem selectedFriend = mApp.mControler.getItemMnager().getUserByLoginName(who);
						// If the user is no longer found, the activity finishes without setting a
						// result.
						if( selectedFriend != null)
						{
							Intent data = new Intent();
							data.putExtra("LoginName", selectedFriend.getLoginName());
							setResult(RESULT_OK,data);
						}
						
						finish();
					}
				});
		mEditAccount.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String textTypeIn = s.toString();
				mItems = findByAccount(textTypeIn);
				// The adapter must be given the new list before the notify, because it keeps its
				// own reference.
				mAdapter.setItems(mItems);
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Returns matching login names, shortest display name first. Empty text returns an empty list
	 * without scanning.
	 */
	List findByAccount(String searchText) {
		
		List result = new ArrayList();
		
		if (searchText.length() > 0) {
			// The item manager's lock is held while its users are read and matched.
			synchronized (mApp.mControler.getItemMnager()) {
				// The typed text's spelling is computed once, outside the loop.
				String inFullSpell = CnToSpell.getFullSpell(searchText);
				

				Collection<BTUserItem> allUsers = mApp.mControler.getItemMnager().getAllUsers().values();
				
				// Iterates over a copy of the user collection.
				List<BTUserItem> tmpItems = new ArrayList(allUsers);
				for (BTUserItem btUserItem : tmpItems) {
					
					boolean isFound = false;
					String name =  btUserItem.getName();
					String nameFullSpell = CnToSpell.getFullSpell(name);
					
					// A user matches first if its spelled-out name contains the typed text's
					// spelling. Failing that, the raw name is checked for the typed text itself.
					if(nameFullSpell.contains(inFullSpell))
					{
						isFound = true;
					}else if( searchText.length() > 1)
					{
						if(btUserItem.getName().contains(searchText))
						{
							isFound = true;
						}
					}
					else if( btUserItem.getName().contains(searchText))
					{
						isFound = true;
					}
					else
					{	
						// Fallback for a single typed character. It is skipped when the typed
						// spelling is at least as long as the name's. For example, typed spelling
						// "ab" against name spelling "xbz": 'a' is missing, but 'b' is found, so
						// the user matches.
						if(inFullSpell.length()>=nameFullSpell.length())
							isFound = false;
						else
						{
							// a single typed character matches if any letter of its spelling occurs in the name
							boolean flag = false;
							for (int i = 0; i < inFullSpell.length() ; i++) {
								flag = nameFullSpell.indexOf(inFullSpell.charAt(i))!=-1 
								|| btUserItem.getName().indexOf(inFullSpell.charAt(i))!=-1;
								if(flag )
								{
									isFound = flag;
									break;
								}
							}
						}
						
					}
					
					// Login names, not user objects, go into the result, so the adapter and
					// comparator look the users up again.
					if(isFound)
						result.add(btUserItem.getLoginName());
				}
				
			}
			// Orders by display name length, and falls back to login name length if either user is
			// missing. For example, names of 2 and 3 characters give -1. Equal lengths give 0, and
			// since Collections.sort is stable, those keep their scan order.
			Collections.sort(result, new Comparator<String>() {
				public int compare(String lhs, String rhs) {
					int result =0;
					
					BTUserItem user1 = mApp.mControler.getItemMnager().getUserByLoginName(lhs);
					BTUserItem user2= mApp.mControler.getItemMnager().getUserByLoginName(rhs);
					if(user1 !=null && user2!=null){
						if(user1.getName().length()<user2.getName().length()){
							result = -1;
						}else{
							if(user1.getName().length()==user2.getName().length())
								result = 0;
							else
								result = 1;
						}
					}else{
						if(lhs.length()<rhs.length()){
							result =-1;
						}else{
							if(lhs.length()==rhs.length())
								result=0;
							else
								result = 1;
						}
					}
					
					return result;
				}
			});
		}
		return result;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_view);

		init();
		setEvent();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Adapter over login names. setItems swaps the list it reads, and getView resolves each name
	 * to a user on every draw.
	 */
	public class ListAdapterSearch extends BaseAdapter{

		List mItemsHolder = null;

		public ListAdapterSearch( List itemHolder ){
			super();

			mItemsHolder = itemHolder;
		}

		public int getCount() {
			return mItemsHolder.size();
		}

		/**
		 * A position past the end returns null, and getView then leaves the row's contents
		 * unchanged.
		 */
		public Object getItem(int position) {
			if (position < mItemsHolder.size())
				return mItemsHolder.get(position);
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RecentContactsItemViewHolder holder = null;
			
			// New row views get a holder as their plain tag, and recycled views reuse it.
			if (convertView == null) {
				
				convertView = SearcherView.this.getLayoutInflater().inflate(R.layout.recentcontacts_item, null);
				
				holder = new RecentContactsItemViewHolder();
				
				holder.mImageStatus = (UserStatusImageView) convertView.findViewById(R.id.rcimageStatus);
				holder.mTextViewUser = (TextView) convertView.findViewById(R.id.rctextUser);
				holder.mTextViewNote = (TextView) convertView.findViewById(R.id.rctextNote);
				holder.mImageUnreadedMessage = (ImageView) convertView.findViewById(R.id.rcMessageHint);
				
				convertView.setTag(holder);
			}else{
				holder = (RecentContactsItemViewHolder) convertView.getTag();
			}

			if (null != holder) {
				Object o = getItem(position);

				if ( null != o) {
					String who = (String) o;
					
					BTUserItem selectedFriend = mApp.mControler.getItemMnager().getUserByLoginName(who);
					if( selectedFriend != null)
					{
						holder.mTextViewUser.setText(selectedFriend.getName());
						if(!TextUtils.isEmpty(selectedFriend.getNote()))
						{
							// A non-empty note is shown with a "-" prefix. A null or empty note
							// clears the text, so recycled rows don't keep an old note.
							holder.mTextViewNote.setText("-"+selectedFriend.getNote());
							
						}else
							holder.mTextViewNote.setText(null);
						
						holder.mImageStatus.setStatus(selectedFriend.getStatus());
						
						if(selectedFriend.isHasUnreadedMessagess())
							holder.mImageUnreadedMessage.setBackgroundResource(R.drawable.message_flag);
						else
							holder.mImageUnreadedMessage.setBackgroundResource(0);
					}
				}
				
				
			}
			// Set on every call, including recycled views, so the click handler reads the row's
			// current position. Using a keyed tag keeps it apart from the holder tag.
			convertView.setTag(R.id.rctextUser, Integer.valueOf(position));
			return convertView;
		}

		public void setItems(List searchedNames) {
			
			mItemsHolder = searchedNames;
		}

		class RecentContactsItemViewHolder {

			UserStatusImageView mImageStatus ;
			TextView mTextViewUser ;
			TextView mTextViewNote ;
			ImageView mImageUnreadedMessage ;

		}
	}
}
