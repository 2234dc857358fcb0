/*
 * Runs a subclass's onSave and onLoad hooks either on the calling thread or on a background
 * thread, tracks the result as an EStatus and notifies registered listeners. Save and load paths
 * claim the shared syncLock flag, through the synchronized tryLock or by polling, and clear it
 * when the hook returns or throws. Listeners get operationStart when Saving or Loadding is set,
 * and operationEnded with the final status and any recorded exception. resetStatus clears a
 * finished result but is refused while an operation is running.
 */
package com.belvetra.housekeeper.lib.Data;

import java.util.Vector;

public abstract class SavableObject {
	private EStatus status = null;
	protected String savedPath = null;
	private Exception exception = null;
	/**
	 * The flag is volatile so that polling loops on other threads see it change; the atomic
	 * test-and-set goes through tryLock.
	 */
	private volatile boolean syncLock = false;
	/**
	 * Holds the running load thread; the thread sets it back to null when it finishes.
	 */
	private ExcuteThread thread_load = null;
	
	private Vector<ActionListener> listeners = new Vector<ActionListener>();

	public interface ActionListener {
		void operationStart(SavableObject object, EStatus action);

		void operationEnded(SavableObject object, EStatus action, Exception exception);
	}

	public void registerActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}
		// A listener already in the list is not added again, so each listener is notified once per
		// event.
		if (listeners.indexOf(listener) != -1) {
			return;
		}

		listeners.add(listener);
	}

	public void unRegistActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}

		listeners.remove(listener);
	}

	public EStatus getActionStatus() {
		return status;
	}

	public Exception getException() {
		return exception;
	}
	
	public boolean resetStatus() {
		// Saving and Loadding mean an operation is in progress, so the call returns false and
		// leaves status and exception unchanged.
		if (this.status == EStatus.Saving) {
			return false;
		}
		if (this.status == EStatus.Loadding) {
			return false;
		}
		
		status = null;
		exception = null;
		
		return true;
	}

	public enum EStatus {
		Saving, Saved, SaveFailed, Loadding, Loaded, LoadFailed
	}

	public void setSavePath(String savedPath) {
		this.savedPath = savedPath;
	}

	public String getSavePath() {
		return savedPath;
	}

	protected abstract void onSave() throws Exception;

	protected abstract void onLoad() throws Exception;

	/**
	 * 在新线程中保存。加载中时返回false。
	 */
	public final boolean saveAsync() {
		if (this.status == EStatus.Loadding) {
			return false;
		}

		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					// Polls every 100 ms until tryLock claims the flag, waiting out any save or
					// load that holds it.
					while (!tryLock()) {
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				syncLock = true;
				
				// The calling thread has normally set Saving already, so this check keeps
				// operationStart from being sent twice.
				if (status != EStatus.Saving) {
					status = EStatus.Saving;	
					
					sendNotice(true);
				}

				try {
					onSave();
					syncLock = false;
					status = EStatus.Saved;
					
					sendNotice(false);
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
					syncLock = false;
					status = EStatus.SaveFailed;
					
					sendNotice(false);
				}
			}
		};

		// Status and the start notice are set on the calling thread before the worker starts, so
		// listeners see Saving at once. A call made during a save passes the Loadding check, and
		// its worker waits for the flag.
		if (status != EStatus.Saving) {
			status = EStatus.Saving;	
			
			sendNotice(true);
		}
		
		thread.start();

		return true;
	}

	/**
	 * 同步保存。加载或保存中时返回false；保存失败时异常记录在 {@link #getException()} 中。
	 */
	public final boolean save() throws Exception {
		if (this.status == EStatus.Loadding) {
			return false;
		}
		if (this.status == EStatus.Saving) {
			return false;
		}

		// Clears the previous result first, so an old exception does not outlive a later
		// successful save.
		resetStatus();

		try {
			while (!tryLock()) {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			syncLock = true;
			this.status = EStatus.Saving;
			
			sendNotice(true);
			
			onSave();
			
			syncLock = false;
			this.status = EStatus.Saved;
			
			sendNotice(false);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			syncLock = false;
			this.status = EStatus.SaveFailed;
			
			sendNotice(false);
		}

		// true is also returned after a failed save; callers tell success apart by status Saved
		// versus SaveFailed.
		return true;
	}
	
	/**
	 * Saves at once without changing status or notifying listeners, waiting in 10 ms steps for
	 * syncLock to clear. It returns false only when onSave throws, and that exception is not
	 * recorded.
	 */
	public synchronized boolean saveNow() {
		while (syncLock) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			syncLock = true;
			
			onSave();
		} catch (Exception e) {
			e.printStackTrace();
			
			syncLock = false;
			
			return false;
		}

		syncLock = false;
		
		return true;
	}

	public final boolean load() throws Exception {
		if (this.status == EStatus.Loadding) {
			return false;
		}
		if (this.status == EStatus.Saving) {
			return false;
		}

		// Polls every 10 ms until the flag is claimed, and only then resets the previous result.
		while (!tryLock()) {
			try {
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		resetStatus();
		
		try {
			syncLock = true;
			this.status = EStatus.Loadding;
			
			sendNotice(true);
			
			onLoad();
			
			syncLock = false;
			
			this.status = EStatus.Loaded;
			
			sendNotice(false);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			syncLock = false;
			this.status = EStatus.LoadFailed;
			
			sendNotice(false);
			// A failed load is also rethrown to the caller.
			throw e;
		}

		return true;
	}

	public boolean loadAsync() {
		if (this.status == EStatus.Loadding) {
			return false;
		}
		if (this.status == EStatus.Saving) {
			return false;
		}

		// The flag is held only while status is set and the thread is created. It is released
		// before start, and the worker runs onLoad without taking it again.
		resetStatus();
		
		try {
			syncLock = true;
			this.status = EStatus.Loadding;
			
			sendNotice(true);
			
			thread_load = new ExcuteThread();
			
			syncLock = false;
			
			thread_load.start();
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			syncLock = false;
			this.status = EStatus.LoadFailed;
			
			sendNotice(false);
			// 通知错误。
		}

		return true;
	}
	
	private synchronized boolean tryLock() {
		if (syncLock) {
			return false;
		}
		syncLock = true;
		return true;
	}

	/**
	 * Listeners are copied to an array first, so registering or unregistering during a callback
	 * does not change the loop in progress. Each listener receives the status and exception as
	 * they stand at notice time.
	 */
	private void sendNotice(boolean isStart) {
		if (listeners.isEmpty()) {
			return;
		}
		
		ActionListener[] array = new ActionListener[listeners.size()];
		listeners.toArray(array);
		
		if (isStart) {
			for (ActionListener listener : array) {
				listener.operationStart(this, status);
			}
		} 
		else {
			for (ActionListener listener : array) {
				listener.operationEnded(this, status, exception);
			}
		}
	}
	
	/**
	 * Runs the hook that matches the status set before start: Saving leads to onSave and Loadding
	 * to onLoad. Any other status runs no hook but still sends operationEnded.
	 */
	class ExcuteThread extends Thread {
		@Override
		public void run() {
			try {
				if (status == EStatus.Saving) {
					onSave();
					status = EStatus.Saved;
				} else if (status == EStatus.Loadding) {
					onLoad();
					status = EStatus.Loaded;
				}
				
				thread_load = null;
				
				sendNotice(false);
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
				if (status == EStatus.Saving) {
					status = EStatus.SaveFailed;
				} else if (status == EStatus.Loadding) {
					status = EStatus.LoadFailed;
				}
				
				thread_load = null;
				sendNotice(false);
			}
		}
	};
}
