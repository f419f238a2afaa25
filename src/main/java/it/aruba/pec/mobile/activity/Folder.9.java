package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.EsitoContattiSicurezza;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse;
import it.aruba.pec.mobile.https.retrofit.response.NotificationCenterResponse;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.model.MoveMessageResponse;

import java.io.IOException;
import java.util.ArrayList;

import o.ApiKey;
import o.BaseImplementation;
import o.BaseImplementation$ResultHolder;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o.blockingConnect;
import o.doExecute;
import o.enableAutoManage;
import o.getClientKey;
import o.getDefaultImpl;
import o.getEndpointPackageName;
import o.getException;
import o.getFragment;
import o.getSerializedName;
import o.getSupportLoaderManager;
import o.hasNamespace;
import o.isChimera;
import o.onActivityPreCreated;
import o.onExtraCallback;
import o.onTrimMemory;
import o.onViewStateRestored;
import o.setDefaultImpl;
import org.json.JSONObject;

public class Folder extends BasicActivity implements onTrimMemory, NavigationView.extraCallback,
		BaseImplementation, doExecute, getSerializedName {

	private final IntentFilter areNotificationsEnabled = new IntentFilter("com.lorrovia.closeForm");
	public String updateVisuals;
	/**
	 * Static fields are shared by every instance of this activity and outlive its recreation while
	 * the process lives.
	 */
	public static ArrayList<FolderClass> ICustomTabsCallback$Default;
	public static String ICustomTabsCallback;
	public static int extraCallbackWithResult_4;
	public static int extraCallback;
	public static int getDefaultImpl;
	public static int onNavigationEvent;
	private Cache onExtraCallback;
	public static UnsupportedApiCallException asBinder;
	public onExtraCallback requestPostMessageChannelWithExtras = null;
	private setDefaultImpl RemoteActionCompatParcelizer;
	private Message INotificationSideChannel$Stub$Proxy;
	private int getSmallIconBitmap;
	/**
	 * Count of selected messages. It is changed by hand next to every add or remove on the
	 * selection list, so both must always move together.
	 */
	private int IResultReceiver$Default;
	private JSONObject ITrustedWebActivityService;
	private ArrayList<Message> IResultReceiver;
	private ProgressBar INotificationSideChannel$Default;
	public static boolean requestPostMessageChannel;
	public static boolean extraCommand;
	private AlertDialog ICustomTabsService$Stub$Proxy;
	private ApiKey onReceiveResult;
	public static boolean onPostMessage;
	private BaseImplementation$ResultHolder getSmallIconId;
	public static boolean newSessionWithExtras;
	private blockingConnect run;
	public static boolean setDefaultImpl;
	public static int onMessageChannelReady;
	private View IResultReceiver$Stub;
	private getClientKey ITrustedWebActivityCallback$Stub;

	public void onMessageChannelReady(Message message) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "removeSelectedMessage(): INSIDE", this);
		if (requestPostMessageChannelWithExtras != null) {
			IResultReceiver.remove(message);
			IResultReceiver$Default--;
			newSessionWithExtras();
			// At zero the callback gets ICustomTabsCallback(). Otherwise its text is the count
			// plus one of two strings: one for more than one message and one for exactly one.
			if (IResultReceiver$Default == 0) {
				if (requestPostMessageChannelWithExtras != null)
					requestPostMessageChannelWithExtras.ICustomTabsCallback();
			} else if (IResultReceiver$Default > 1)
				requestPostMessageChannelWithExtras.onNavigationEvent(IResultReceiver$Default + " " + getResources().getString(2131886806));
			else
				requestPostMessageChannelWithExtras.onNavigationEvent(IResultReceiver$Default + " " + getResources().getString(2131886691));
		} else {
			// Without a callback only the list and the count change.
			IResultReceiver.remove(message);
			IResultReceiver$Default--;
		}
	}

	public void getDefaultImpl() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "clearSelectedMessage ", this);
		if (requestPostMessageChannelWithExtras != null) {
			// When the last request type was 3, the selected list is kept but the count still
			// drops to 0, so list and count disagree until the next change.
			if (getSmallIconBitmap != 3)
				IResultReceiver.clear();
			IResultReceiver$Default = 0;
			requestPostMessageChannelWithExtras.ICustomTabsCallback();
		}
	}

	@Override
	public void ICustomTabsCallback(String destFolderName, ArrayList<String> idToMove, String otherFolder) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): inside, currentOperation: " + onMessageChannelReady, this);
		// The selection is cleared first, whichever branch runs next.
		getDefaultImpl();
		Intent intent = new Intent();
		if (idToMove.size() > 1)
			hasNamespace.ICustomTabsCallback(findViewById(android.R.id.content), String.format((getString(2131886606)), destFolderName), 0).getDefaultImpl();
		else
			hasNamespace.ICustomTabsCallback(findViewById(android.R.id.content), String.format((getString(2131886607)), destFolderName), 0).getDefaultImpl();

		if (ICustomTabsCallback$Default != null && !ICustomTabsCallback$Default.isEmpty()) {
			FolderClass fc = ICustomTabsCallback$Default.get(0);
			// The first folder entry is dropped only when it matches that name and has neither a
			// parent folder nor a parent name.
			if (fc.getName().equals(getFragment.onPostMessage(this)) && fc.getFatherFolder() == null && fc.getFatherName() == null)
				ICustomTabsCallback$Default.remove(0);

		}
		updateVisuals();
		if (onMessageChannelReady == 0) { // CURRENT FOLDER

			// Runs once per moved id, so with several ids the detail pane is replaced once for
			// each of them.
			for (String s1 : idToMove) {
				enableAutoManage manage = null;
				if (asBinder != null) {
					manage = asBinder.extraCallback();
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved():  Folder.fragment notifyDataSetChanged", this);
					if (manage != null)
						manage.ICustomTabsCallback(s1);
				}
				if (onPostMessage()) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): position: " + s1 + ", idToMove.size(): " + idToMove.size(), this);
					Bundle emptyBundle = new Bundle();
					getEndpointPackageName oldFragment = (getEndpointPackageName)
							getSupportFragmentManager()
							.findFragmentByTag("MessageDetailsFragmentTag");
					// The old detail fragment is removed in its own transaction before an empty
					// one is added under the same tag.
					if (oldFragment != null) {
						getSupportFragmentManager().onMessageChannelReady().ICustomTabsCallback(oldFragment).ICustomTabsCallback();
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved():  oldFragment removed!!", this);
					}
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved():  tablet-landscape, IL MESG è IL PRIMO NON LETTO, START FRAGMENT", this);

					if (manage != null)
						manage.ICustomTabsCallback(false);
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "messageList.size()==0", this);
					emptyBundle.putBoolean("emptyDetail", true);
					getEndpointPackageName messageReady = new getEndpointPackageName();
					messageReady.setArguments(emptyBundle);

					getSupportFragmentManager().onMessageChannelReady().extraCallback(android.R.anim.fade_in, android.R.anim.fade_out)
							.extraCallback(R.id.details_mailbox, messageReady, "MessageDetailsFragmentTag")
							.extraCallback();
				} else {
					// manage is only non-null when asBinder is non-null, which the calls on
					// Folder.asBinder below rely on.
					if (manage != null) {
						if (manage.ICustomTabsCallback().size() == 0)
							Folder.asBinder.onMessageChannelReady(true);
						else
							Folder.asBinder.onMessageChannelReady(false);
					}
				}
			}

			// Saving happens once, after the loop. An IOException is logged and the move is still
			// treated as done.
			try {
				onExtraCallback.saveMessages(this);
			} catch (IOException e) {
				isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("Error(3168): " + isChimera.extraCallbackWithResult.onNavigationEvent(e)), this);
				e.printStackTrace();
			}

		} else if (onMessageChannelReady == 2) { // RECEIPTS
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): RECEIPTS", this);
			// Receipts refresh only when onPostMessage() is true, while the search branch always
			// broadcasts. Both set the same extra key.
			if (onPostMessage()) {
				intent.setAction("it.aruba.pec.mobile.refresh.refreshReceiptsList");
				intent.putExtra("refreshSearchedMessageFolderList", true);
				onActivityPreCreated.onNavigationEvent(this).onNavigationEvent(intent);
			}
		} else if (onMessageChannelReady == 1) { // SEARCH
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): SEARCH", this);
			intent.setAction("it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList");
			intent.putExtra("refreshSearchedMessageFolderList", true);

			onActivityPreCreated.onNavigationEvent(this).onNavigationEvent(intent);
		}
	}

	@Override
	public void ICustomTabsCallback(MoveMessageResponse response) {
		String errorMsg = "";
		Integer error = response.getError();
		// Four known codes map to fixed texts, and any other code shows the server's own message.
		// With no code at all the dialog still appears, with an empty message.
		if (error != null) {
			switch (error) {
				case 2000:
					errorMsg = getString(2131886816);
					break;
				case 3000:
					errorMsg = getString(2131886817);
					break;
				case 3200:
					errorMsg = getString(2131886821);
					break;
				case 3100:
					errorMsg = getString(2131886818);
					break;
				default:
					errorMsg = response.getErrorMsg();
			}
		}

		new AlertDialog.Builder(this)
				.setTitle(String.format(getString(2131886441), response.getError()))
				.setMessage(errorMsg)
				.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss())
				.create().show();
	}

	@Override
	public void extraCallbackWithResult(Object result) {

		// The progress bar is hidden through runOnUiThread so this callback can arrive on any
		// thread. Exceptions there are ignored.
		if (INotificationSideChannel$Default != null) {
			try {
				runOnUiThread(() -> INotificationSideChannel$Default.setVisibility(View.GONE));
			} catch (Exception e) {
				//Nothing to do here
			}

		}
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit(): NotificationCenterResponse INSIDE", this);
		if (result instanceof NotificationCenterResponse) {
			NotificationCenterResponse ncr = (NotificationCenterResponse) result;
			if (ncr.getData() != null) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit(): NotificationCenterResponse != null", this);

				// The data is copied into a new list before it is handed over.
				LifecycleActivity.onMessageChannelReady.onNavigationEvent(new ArrayList<DataNotificationCenterResponse>(ncr.getData()));
				if (LifecycleActivity.onMessageChannelReady.ICustomTabsCallback().size() > 0) {
					// Any earlier dialog is dismissed and dropped first, so only one is left under
					// the "dialog_show" tag.
					if (getSmallIconId != null) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit(): prima di ripristina il dialog...NON NULLO", this);
						if (getSmallIconId.getDialog() != null) {
							isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit():  dialog.getDialog()...NON NULLO", this);
							getSmallIconId.getDialog().dismiss();
						}
						getSmallIconId = null;
					}
					getSupportFragmentManager();
					getSmallIconId = new BaseImplementation$ResultHolder()
							.extraCallbackWithResult(LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(), -1);
					getSupportLoaderManager fm = getSupportFragmentManager().onMessageChannelReady();
					fm.onNavigationEvent(getSmallIconId, "dialog_show");
					fm.extraCallback();
					newSessionWithExtras = false;
				}
			}
		} else if (result instanceof EsitoContattiSicurezza) {
			try {
				runOnUiThread(() -> onNavigationEvent((EsitoContattiSicurezza) result));
			} catch (Exception e) {
				//Nothing to do here
			}
		}
	}

	@Override
	public void ICustomTabsCallback(Object o) {
		if (INotificationSideChannel$Default != null) {
			try {
				runOnUiThread(() -> INotificationSideChannel$Default.setVisibility(View.GONE));
			} catch (Exception e) {
				//Nothing to do here
			}
		}
		// Only the exact string "contactError" triggers the follow-up. Other failures just hide
		// the progress bar.
		if (o instanceof String && o.equals("contactError"))
			ITrustedWebActivityCallback$Stub();
	}

	public void ICustomTabsCallback(boolean moveOrDelete, int requestType, String msgUid2) {
		try {
			// Types 40 and 41 act on one message found by uid in the cached list of the current
			// folder, replacing any earlier selection. Other types send the existing selection.
			if ((requestType == 41) || (requestType == 40)) {
				IResultReceiver = new ArrayList<>();
				IResultReceiver.add(onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(msgUid2));
			}
			JSONObject request = getException.extraCallbackWithResult(IResultReceiver, null, ICustomTabsCallback, moveOrDelete);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): request: " + request.toString(), this);
			// Type and request are stored before sending, so later steps such as the clear step
			// that checks for type 3 see this request.
			this.getSmallIconBitmap = requestType;
			ITrustedWebActivityService = request;

			if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
				onReceiveResult.ICustomTabsCallback(request, this, this.getSmallIconBitmap, msgUid2);
			} else {
				isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("onActionItemClicked(): NO CONNECTION: "), this);
				// With no connection the request is not sent, though it has already been stored.
				run.onNavigationEvent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("Error(3343): " + isChimera.extraCallbackWithResult.onNavigationEvent(e)), this);
			getFragment.extraCallbackWithResult(this, getString(2131886448), 2131952396, 0);
		}
	}

	/**
	 * The current page is static, so all instances read and write the same value.
	 */
	public int extraCommand() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", ("getCurrPage(): " + extraCallbackWithResult_4), this);
		return extraCallbackWithResult_4;
	}

	public void extraCallbackWithResult(int currentPage) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", ("setCurrPage(" + currentPage + "): " + Folder.extraCallbackWithResult_4), this);
		Folder.extraCallbackWithResult_4 = currentPage;
	}

	private void areNotificationsEnabled() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "showToBeReadNumber(): INSIDE", this);
		int toBeReadNumber = onExtraCallback.getToBeReadNumber(ICustomTabsCallback);
		TextView toBeReadNumberText = IResultReceiver$Stub.findViewById(R.id.to_be_read_number);
		if (toBeReadNumberText != null) {
			// Zero or negative counts hide the badge. The options menu is rebuilt either way.
			if (toBeReadNumber > 0) {
				toBeReadNumberText.setVisibility(View.VISIBLE);
				toBeReadNumberText.setText(String.valueOf(toBeReadNumber));
			} else {
				toBeReadNumberText.setVisibility(View.GONE);
			}
		} else
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "showToBeReadNumber(): toBeReadNumber is null", this);

		invalidateOptionsMenu();
	}

	@Override
	public void setTitle(CharSequence s) {
		// The passed text is only logged. The bar title always comes from the short name of the
		// current folder path.
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setTitle(): " + s, this);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setTitle(): currentFolderPath: " + ICustomTabsCallback, this);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setTitle(): cache.getFolderName(currentFolderPath): " + onExtraCallback.getFolderName(ICustomTabsCallback), this);

		getDefaultImpl supportActionBar = getSupportActionBar();
		if (supportActionBar != null)
			supportActionBar.onMessageChannelReady(onExtraCallback.getFolderShortName(ICustomTabsCallback));
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onPostCreate(): INSIDE", this);
		super.onPostCreate(savedInstanceState);
		// Runs only while the static flag setDefaultImpl is false.
		if (!setDefaultImpl)
			RemoteActionCompatParcelizer.extraCallbackWithResult();
	}

	public void onNavigationEvent(int position) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "checkboxVisible(int posizione: " + position + "): firstVisibleItem: " + asBinder.extraCallbackWithResult, this);
		Folder.getDefaultImpl = asBinder.extraCallbackWithResult;
		// This flag flips on every call, so two calls in a row leave it where it started.
		requestPostMessageChannel = !requestPostMessageChannel;
		// Out-of-range positions are clamped, not rejected. With 5 messages, position 7 becomes 4,
		// while position 5 clears the selection and returns. An empty list also clears and
		// returns.
		if (position > onExtraCallback.getMessageList(ICustomTabsCallback).size()) {
			position = onExtraCallback.getMessageList(ICustomTabsCallback).size() - 1;
			if (position == -1) {
				getDefaultImpl();
				return;
			}
		} else {
			if (position == onExtraCallback.getMessageList(ICustomTabsCallback).size()) {
				getDefaultImpl();
				return;
			}
		}
		onExtraCallback.getMessageList(ICustomTabsCallback).get(position).setChecked(true);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder",
				"checkboxVisible(): chiamata la cache.getMessageList(" + ICustomTabsCallback + "), chiamo la addSelectedMessage()", this);
		extraCallbackWithResult(onExtraCallback.getMessageList(ICustomTabsCallback).get(position));
		Folder.asBinder.setDefaultImpl();
	}

	public void extraCallback(String msgUid) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessageFromMessageDetailsFragment ", this);
		enableAutoManage manage = Folder.asBinder.extraCallback();
		if (manage != null)
			INotificationSideChannel$Stub$Proxy = manage.ICustomTabsCallback().getFromId(msgUid);
		if (INotificationSideChannel$Stub$Proxy != null) {
			IResultReceiver.add(INotificationSideChannel$Stub$Proxy);
			IResultReceiver$Default++;
			Folder.asBinder.extraCallback(false);
			// Confirmation is asked only when the current folder equals the path from
			// getFragment.ICustomTabsCallback(this). Elsewhere the delete runs at once.
			if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(this))) {
				try {
					AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
					// The dialog cannot be cancelled, so the user has to pick a button. The
					// negative one only closes it. The text depends on whether more than one
					// message is selected.
					confirmDialogBuilder
							.setCancelable(false)
							.setTitle(getString(2131886235))
							.setIcon(onViewStateRestored.onNavigationEvent(this, 2131231141))
							.setMessage(getString(IResultReceiver$Default > 1 ? 2131886595 : 2131886596))
							.setPositiveButton(2131886159,
									(dialog, id) -> {
										extraCallbackWithResult(false, null);
									})
							.setNegativeButton(2131886138,
									(dialog, id) -> {

									}).setIcon(onViewStateRestored.onNavigationEvent(this, 2131231141));
					// A dialog still showing is dismissed before the field is replaced, so none is
					// left open without a reference.
					if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing())
						ICustomTabsService$Stub$Proxy.dismiss();
					ICustomTabsService$Stub$Proxy = confirmDialogBuilder.create();
					// The dialog is shown only when this check passes. Otherwise it is created but
					// not displayed.
					if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this))
						ICustomTabsService$Stub$Proxy.show();
				} catch (Exception e) {
					e.printStackTrace();
					ListenerHolder$ListenerKey.onMessageChannelReady(e);
					isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("Error(3477): " + isChimera.extraCallbackWithResult.onNavigationEvent(e)), this);
					getFragment.extraCallbackWithResult(this, getString(2131886448), 2131952396, 0);
				}
			} else
				extraCallbackWithResult(false, null);
		}
	}
}
