/*
 * Chat screen for one peer, held in mChater and kept in step with the client through receive and
 * send listener callbacks. onCreate sets up the views and registers with the client, then opens
 * the peer named by the intent's "Chater" extra; onNewIntent switches peers the same way.
 * showNewMessage resolves the login name to a user, refreshes the list, adds the peer to the
 * recent group and clears its unread marks. Each send and receipt status callback ends in
 * updateMessageListview, which recounts rows through ChatListAdapter and may scroll to the last
 * one. onDestroy unregisters the listeners and clears the static mTalkTo.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.base.CAlertDlg;
import com.ralrimex.bigant.data.BTGroupInfo;
import com.ralrimex.bigant.data.BTLoginInfo;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.interfaces.BIMessageReceiveListener;
import com.ralrimex.bigant.interfaces.BIMessageSendListener;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.ui.custom.KeyboardLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HelloView extends ListActivity implements View.OnKeyListener,BIMessageReceiveListener, BIMessageSendListener
{
	private static final String TAG = "HelloView";
	
	/**
	 * Login name of the peer last opened, static so it can be read without an instance;
	 * showNewMessage sets it even when no such user exists, and onDestroy resets it to "".
	 */
	public static String mTalkTo="";
	
	/**
	 * Request code for the talk-record screen; only a RESULT_OK reply with this code refreshes the
	 * list, without scrolling.
	 */
	public final int REQUEST_CODE_FOR_VIEW_TALK_RECORDS = 1;
	
	/**
	 * 要聊天的对象
	 */
	BTUserItem mChater;
	
	/**
	 * Set in onCreate before registerMessageNotify, which already reaches the controller through
	 * it.
	 */
	MyApp mApp;
	
	/**
	 * 消息列表的适配器
	 */
	ChatListAdapter mAdapter;

	private EditText mEditText;

	private Button mSendButton;
	
	TextView mTextViewChater;
	
	/**
	 * Login name last opened from an intent or a shown message; passed as "LoginName" to the
	 * talk-record screen.
	 */
	private String m_strChater;
	
	KeyboardLinearLayout mRootview;
	LinearLayout mTopview;
	
	/**
	 * Message under the last long press, set by ItemLongClickListener before the context menu is
	 * built and cleared when the menu closes; while null the menu gets no items and selections do
	 * nothing.
	 */
	BTMessage mLongClickedSelectedItem;
	
	private void registerMessageNotify()
	{
		mApp.mControler.getClinet().addMessageReceiveListener(this);
		mApp.mControler.getClinet().addMessageSentListener(this);	
	}

	private void setMessageReaded(String strFromLoginName)
	{
		BTUserItem fromUser=mApp.mControler.getItemMnager().getUserByLoginName(strFromLoginName);
		
		if(null!=fromUser)
		{//通知用户，没有新消息
			fromUser.setHasUnreadedMessagess(false);
			
			// Clears the new-message flag of each group the item manager reports the sender as
			// alive in.
			List<BTGroupInfo> userInGroups=mApp.mControler.getItemMnager().getUserAliveInGroups(strFromLoginName);
			
			Iterator<BTGroupInfo> itr=userInGroups.iterator();
			
			while(itr.hasNext())
			{//通知群组，没有新的消息
				BTGroupInfo group=itr.next();
				
				group.setHasNewMessage(false);
			}
		}
		
		//将该用户发过来的消息置为已阅读
		this.mApp.mControler.getMessageManager().removeUnreadMessage(strFromLoginName);
	}

	
	private void showNewMessage(Intent intent)
	{
		if(intent.getExtras()!=null)
		{
			// Reads getIntent() rather than the parameter, which is why onNewIntent calls
			// setIntent first.
			m_strChater=getIntent().getExtras().getString("Chater");
			
			showNewMessage(m_strChater);
		}
	}
	
	private void showNewMessage(String strFromLoginName)
	{
		//获取用户名
		mTalkTo=strFromLoginName;
		// An unknown login name leaves mChater null: nothing below runs, the adapter counts zero
		// rows and sendText ignores input.
		mChater=mApp.mControler.getItemMnager().getUserByLoginName(strFromLoginName);
		
		if(null!=mChater)
		{
			mTextViewChater.setText(mChater.getName());
			
			updateMessageListview(true);
			
			mApp.mControler.getItemMnager().addUserToRecentGroup(mChater);
			
			setMessageReaded(strFromLoginName);
			
			setTitle(String.format(this.getString(R.string.xxx), mChater.getName()));
		}
	}
	
	private void unregisterMessageNotify()
	{
		mApp.mControler.getClinet().removeMessageReceiveListener(this);
		mApp.mControler.getClinet().removeMessageSentListener(this);
	}
	
	
	/**
	 * 立即更新消息列表
	 */
	final void updateMessageListview(boolean bScroll)
	{
		mAdapter.notifyDataSetChanged();
		
		if(bScroll)
		{
			ListView lv=getListView();
			
			lv.setSelection(mAdapter.getCount()-1);			
		}
	}
	
	/**
	 * 异步的刷新消息列表
	 */
	final void updateMessageListviewDealy(boolean bScroll)
	{
		ListView lv=getListView();
		
		// The refresh runs about 100 ms later on the UI thread through RefreshListRunnable, so a
		// visibility change made right after this call is applied before rows are recounted and
		// scrolled.
		lv.postDelayed(new RefreshListRunnable(this, bScroll), 100);
	}
	
	/**
	 * Returns true for system notices (type 3) and for messages from the open peer. Anything else,
	 * and any message while no known peer is open, returns false untouched.
	 */
	public boolean OnReceived(BTMessage textMessage)
	{
		boolean isDelt=false;
		
		//类型3为系统通知
		if (textMessage.getType()==3)
		{
			// System notices are handled whichever peer is open and never touch the list.
			showSystemNotify(this, textMessage);
			isDelt =true;
		}
		else if(this.mChater!=null && textMessage.getFromLoginName().equals(this.mChater.getLoginName()))
		{
			//重置该用户的消息状态
			this.setMessageReaded(textMessage.getFromLoginName());
			
			// showMessage reopens the sender through showNewMessage, which refreshes and marks
			// read again; the next call then scrolls to the last row.
			this.showMessage(textMessage);
			
			updateMessageListview(true);	
			
			isDelt=true;	
		}
		
		return isDelt;
	}

	/**
	 * Shows a system notice: a Text/URL one in OfficeView, any other in an alert. MainView shows
	 * them too.
	 */
	static void showSystemNotify(Activity activity, BTMessage textMessage)
	{
		// equalsIgnoreCase means "text/url" matches too; any other content type goes to the alert.
		if( textMessage.getContentType().equalsIgnoreCase("Text/URL"))
		{//系统通知的URL消息
			OfficeView.showOfficeNotify(activity, textMessage.getGUID());
		}
		else
		{
			CAlertDlg aboutDlg = new CAlertDlg();
			
			// For a sender "Admin" the title is "Admin=>" followed by the systemNotify string.
			String strMsgTitle=String.format("%s=>%s", textMessage.getFrom(), activity.getString(R.string.systemNotify));
			
			aboutDlg.MsgBox(strMsgTitle, textMessage.getContent(), activity.getString(R.string.sure), activity);
		}
	}

	/**
	 * Of the listener callbacks, only OnSent and OnReceived scroll to the last row; the others
	 * redraw rows in place, so a status change keeps the scroll position.
	 */
	public boolean OnReceivedAckFailed(BTMessage msg)
	{
		//消息收到回执失败，更新列表
		updateMessageListview(false);
		
		return true;
	}

	public boolean OnReceivedAcked(BTMessage msg)
	{
		//收到消息回执，更新列表
		updateMessageListview(false);
		
		return true;
	}

	public boolean OnSendFailed(BTMessage msg)
	{
		//发送失败，更新列表
		updateMessageListview(false);
		
		return true;
	}

	public boolean OnSending(BTMessage msg)
	{
		updateMessageListview(false);
		
		return true;
	}

	public boolean OnSent(BTMessage msg)
	{
		//发送了，更新列表
		updateMessageListview(true);
		
		return true;
	}

	public boolean OnSentAcked(BTMessage msg)
	{
		updateMessageListview(false);

		return true;
	}

	public void SendMessage(String strMessage)
	{
		BTLoginInfo self=mApp.mControler.getClinet().getSelf();

		BTMessage textMessage = new BTMessage();

		textMessage.setContent(strMessage);
		// Stored as a local-time string in this pattern; the adapter shows it unchanged as the
		// send time.
		textMessage.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		textMessage.setFrom(self.getUserName());
		textMessage.setFromLoginName(self.getLoginName());
		// mChater must be non-null here; sendText checks this before calling.
		textMessage.setTo(mChater.getName());
		textMessage.setToLoginName(mChater.getLoginName());
		textMessage.setStatus(BTMessage.MESSAGE_STATUS_SENDING);

		//发送消息
		mApp.mControler.getMessageManager().send(textMessage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_FOR_VIEW_TALK_RECORDS:
					
					updateMessageListview(false);
					break;
				default:
				break;
				}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (mLongClickedSelectedItem!=null)
		{
			switch(item.getItemId())
			{
				case R.id.menuMsgItem_copy:
					ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
					clip.setText(mLongClickedSelectedItem.getContent());
					break;
				case R.id.menuMsgItem_resend:
					// A copy is sent, not the long-pressed message itself; onCreateContextMenu
					// offers this item only for outgoing messages.
					BTMessage msg=new BTMessage(mLongClickedSelectedItem);
					mApp.mControler.getMessageManager().send(msg);
					break;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onContextMenuClosed(Menu menu)
	{
		mLongClickedSelectedItem=null;
		super.onContextMenuClosed(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.chatboard);

		mApp = (MyApp) this.getApplication();

		registerMessageNotify();

		// Bind to our new adapter.
		mAdapter = new ChatListAdapter(this,this);

		setListAdapter(mAdapter);

		mEditText = (EditText) findViewById(R.id.TextMessage);
		mEditText.setOnKeyListener(this);
		
		mSendButton = (Button) findViewById(R.id.SendButton);
		mSendButton.setOnClickListener(new SendClickListener(this));
		mTextViewChater=(TextView)findViewById(R.id.textViewChater);
		
		registerForContextMenu(findViewById(android.R.id.list));
		
		// The listener returns false, so after it stores mLongClickedSelectedItem the press goes
		// on into the context menu registered just above.
		getListView().setOnItemLongClickListener(new ItemLongClickListener(this));
		
		ImageView imageviewChater=(ImageView)findViewById(R.id.imageviewChater);
		imageviewChater.setOnClickListener(new ChaterClickListener(this));
		
		mTopview=(LinearLayout)findViewById(R.id.linearLayout0);
		mRootview = (KeyboardLinearLayout)findViewById(R.id.chatboard);
        mRootview.setOnkbdStateListener(new KeyboardStateListener(this));
		
		// Without extras on the launching intent no peer is opened and the list stays empty.
		showNewMessage(this.getIntent());
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		if(mLongClickedSelectedItem!=null)
		{
			MenuInflater inflater=getMenuInflater();
			
			inflater.inflate(R.menu.messageitemmenu, menu);
			
			if(mLongClickedSelectedItem.getFlag()!=BTMessage.MESSAGE_FLAG_OUTCOMING)
			{
				menu.removeItem(R.id.menuMsgItem_resend);
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();

		mi.inflate(R.menu.talkmenu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onDestroy()
	{
		unregisterForContextMenu(findViewById(android.R.id.list));
		
		unregisterMessageNotify();
		
		mTalkTo="";
		
		super.onDestroy();
	}

	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean rt = false;

		// Only an Enter key-down sends; returning true consumes it, so the EditText does not also
		// handle that key.
		switch(event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_ENTER:
				rt = true;

				sendText();

				break;


			default:
				break;
			}
			break;

		case KeyEvent.ACTION_UP:
			break;

		case KeyEvent.ACTION_MULTIPLE:
			break;

		default:
			break;
		}

		return rt;
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				// Back only sets the result here; super.onKeyDown below still does the usual back
				// handling.
				setResult(RESULT_OK);
				break;
			case KeyEvent.KEYCODE_HOME:
	            // Home starts the launcher in a new task and returns at once, so super never sees
	            // the key.
	            Intent i = new Intent(Intent.ACTION_MAIN);
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            i.addCategory(Intent.CATEGORY_HOME);
	            startActivity(i);
	            return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks as read every message from the changed message's sender, then redraws without
	 * scrolling.
	 */
	public boolean onMessageStatusChanged(BTMessage message)
	{
		//设置该来源用户所有消息是已阅读
		setMessageReaded(message.getFromLoginName());
		
		updateMessageListview(false);

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Must come before showNewMessage, which reads getIntent() rather than its parameter.
		this.setIntent(intent);
		
		showNewMessage(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{		
		switch (item.getItemId())
		{
		
			case R.id.miTalkRecord:
				Intent intent=new Intent(HelloView.this,TalkRecordViewActivity.class);
				intent.putExtra("LoginName", m_strChater);
				startActivityForResult(intent, REQUEST_CODE_FOR_VIEW_TALK_RECORDS);
				break;
			// Exit also sets mExit, which ends KeepAliveRunnable's loop. The recent contacts are
			// saved, as MainView's Exit does.
			case R.id.miBtnExit:
				//退出系统
				mApp.mControler.getItemMnager().save(mApp.mControler.getDB());
				mApp.mControler.getNetworkManager().abort();
				setResult(RESULT_OK);
				mApp.setExiting(true);
				finish();
				break;
		}	

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 暂停时自动调用
	 */
	@Override
	protected void onPause()
	{
		super.onPause();	
	}

	/**
	 * 重新启动时自动调用
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * 恢复运行时自动调用
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 界面开始显示时自动调用
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * 离开界面时自动调用
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Empty input, or no known peer, is ignored. The field is cleared before the message is sent.
	 */
	public void sendText()
	{
		String txtMessage = mEditText.getText().toString();
		
		if (txtMessage.length() > 0 && mChater != null)
		{
			mEditText.setText(null);

			this.SendMessage(txtMessage);
			
			updateMessageListview(true);
		}
	}

	public void showMessage(BTMessage textMessage)
	{
		// Switches the open peer to the sender of the given message.
		m_strChater=textMessage.getFromLoginName();
		showNewMessage(m_strChater);
	}
}
