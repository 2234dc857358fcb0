/*
 * Extends the community list adapter so that its contents and a status footer follow an
 * HaListController. Each call of updateListByController copies the controller's last downloaded
 * list into the adapter and notifies the view. It then sets the footer from the controller's
 * operation status: progress while nothing has run or a run is going, then hidden or showing an
 * info text once the run succeeded or failed. bindController registers a listener that repeats
 * this on every status change, and debindController, also run from finalize, removes it.
 * Subclasses can take over the footer handling through interruptUpdateEvent and choose through
 * forceRefreshControllerWhenNoOption whether an idle controller is refreshed.
 */
package com.belvetra.housekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.fytperson.controller.HaListController;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.SearchListFooterItem;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.ControlListener;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.controller.Controller.EOperationStatus;

public class CommControllerListAdapter extends CommListAdapter
{
	protected HaListController controller;
	protected SearchListFooterItem footer;

	private String footerText_Pogress;
	protected String footerText_noData;
	protected String footerText_failed;

	public CommControllerListAdapter(Context context, ListView list,
			HaListController controller, SearchListFooterItem footer)
	{
		// super(list) calls the overridden applyAdapter before controller, footer and
		// controlListener are assigned, so at that moment the footer branch is skipped and
		// updateListByController only clears commList and notifies the list.
		super(list);
		this.context = context;
		this.controller = controller;
		if (controller == null)
		{
			throw new NullPointerException("can not create "
					+ "CommControllerListAdapter"
					+ " instance, param controller is null!");
		}

		this.footer = footer;
		footerText_Pogress = context.getString(R.string.getting);
		footerText_failed = "下载失败";
		if (footer != null)
		{
			footer.setSearchingText(footerText_Pogress);
			footer.setInfoText(footerText_failed);
		}
	}

	public CommControllerListAdapter(Context context, HaListController controller)
	{
		super(null);
		this.context = context;
		this.controller = controller;
		if (controller == null)
		{
			throw new NullPointerException("can not create "
					+ "CommControllerListAdapter"
					+ " instance, param controller is null!");
		}

		footerText_Pogress = context.getString(R.string.getting);
		footerText_failed = "下载失败";
	}

	protected CommControllerListAdapter(ListView list)
	{
		super(list);
	}

	public void setProgressText(String text)
	{
		footerText_Pogress = text;
		// The progress text reaches the footer only in the constructor and in applyAdapter;
		// updateListByController never sets it.
		updateListByController();
	}

	public void setFailedText(String text)
	{
		footerText_failed = text;
		updateListByController();
	}

	public void setListEmptyText(String text)
	{
		footerText_noData = text;
		updateListByController();
	}

	public void bindController()
	{
		if (controller != null)
		{
			controlListener.owner = this;
			controller.addExcuteListener(controlListener);
			updateListByController();
		}
	}

	public void debindController()
	{
		controlListener.owner = null;
		if (controller != null)
		{
			controller.removeListener(controlListener);
		}
	}

	@Override
	public void applyAdapter(ListView list)
	{
		// Footer texts are pushed only while the list has no footer views yet.
		if (list != null && list.getFooterViewsCount() == 0 && footer != null)
		{
			footer.setSearchingText(footerText_Pogress);
			footer.setInfoText(footerText_failed);
		}

		super.applyAdapter(list);
		updateListByController();
	}

	public void setFooter(SearchListFooterItem footer)
	{
		this.footer = footer;
	}

	public ListView getList()
	{
		return super.getList();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable
	{
		debindController();
		super.finalize();
	}

	private ControlListener controlListener = new ControlListener()
	{
		public void onStatusChanged(Controller source, EOperationStatus newStatus)
		{
			updateListByController();
		}
	};

	public void updateListByController()
	{
		if (list != null)
		{
			// 数据和通知
			if (controller != null)
			{
				// The data is replaced and the list notified before any status check, so a
				// subclass that interrupts the footer logic still gets fresh rows.
				commList = controller.getLastDownloadList();
			}
			else
			{
				commList = null;
			}
			notifyDataSetChanged();

			// 刷新情况
			if (controller != null)
			{
				EOperationStatus status = controller.getOperationStatus();
				ExcuteResult result = controller.getLastResult();

				if (!interruptUpdateEvent(controller, status, result, commList))
				{
					// The do-while(false) block runs once; each break skips the remaining status
					// checks, and a status that matches no branch leaves the footer as it was.
					do
					{
						// 尚未操作
						if (status == null
								|| status == EOperationStatus.NoOperation)
						{
							if (footer != null)
							{
								footer.setVisibility(View.VISIBLE);
								footer.showProgress(true);
							}

							if (forceRefreshControllerWhenNoOption())
							{
								try
								{
									// A refresh that throws is only logged, and the footer below
									// is still shown as in progress.
									controller.refresh(true);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

								if (footer != null)
								{
									footer.setVisibility(View.VISIBLE);
									footer.showProgress(true);
								}
							}
							else
							{
								if (footer != null)
								{
									footer.setVisibility(View.GONE);
								}
							}

							break;
						}

						// 正在操作
						if (status == EOperationStatus.Operatting)
						{
							if (footer != null)
							{
								footer.setVisibility(View.VISIBLE);
								footer.showProgress(true);
							}
							break;
						}

						// 操作完成
						if (status == EOperationStatus.Succeed)
						{
							if (commList == null || commList.size() == 0)
							{
								if (footer != null)
								{
									footer.showProgress(false);
									// With no empty-list text, the default since footerText_noData
									// starts null, a successful empty download hides the footer.
									if (footerText_noData == null
											|| footerText_noData.length() == 0)
									{
										footer.setVisibility(View.GONE);
									}
									else
									{
										footer.setVisibility(View.VISIBLE);
										footer.setInfoText(footerText_noData);
									}
								}
								break;
							}
							else
							{
								if (footer != null)
								{
									footer.setVisibility(View.GONE);
								}
							}
							break;
						}

						// 操作失败
						if (status == EOperationStatus.Failed)
						{
							// A failure with data already listed hides the footer.
							if (commList == null || commList.size() == 0)
							{
								if (footer != null)
								{
									footer.showProgress(false);
									// The failure text is the literal set in the public
									// constructors unless setFailedText replaced it; an empty text
									// hides the footer instead.
									if (footerText_failed == null
											|| footerText_failed.length() == 0)
									{
										footer.setVisibility(View.GONE);
									}
									else
									{
										footer.setVisibility(View.VISIBLE);
										footer.setInfoText(footerText_failed);
									}
								}
								break;
							}
							if (footer != null)
							{
								footer.setVisibility(View.GONE);
							}
							break;
						}

						break;
					}
					while (false);
				}
			}
		}
	}

	/**
	 * Returning true skips the built-in footer handling for this update.
	 */
	protected boolean interruptUpdateEvent(Controller controller,
			EOperationStatus status, ExcuteResult lastResult, CommList listData)
	{
		return false;
	}

	/**
	 * Returning true makes an idle controller start a refresh from updateListByController.
	 */
	protected boolean forceRefreshControllerWhenNoOption()
	{
		return true;
	}
}
