/*
 * Narrows the controller-driven community adapter for search results: it never starts a refresh
 * for an idle controller, and it replaces the footer handling for finished states with a single
 * rule.
 */
package com.belvetra.housekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.fytperson.controller.HaListController;
import com.belvetra.housekeeper.widget.SearchListFooterItem;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.controller.Controller.EOperationStatus;

public class SearchCommControllerListAdapter extends
		CommControllerListAdapter
{

	public SearchCommControllerListAdapter(Context context, ListView list,
			HaListController controller, SearchListFooterItem footer)
	{
		super(context, list, controller, footer);
	}

	public SearchCommControllerListAdapter(Context context,
			HaListController controller)
	{
		super(context, controller);
	}
	
	@Override
	protected boolean interruptUpdateEvent(Controller controller,
			EOperationStatus status, ExcuteResult lastResult, CommList listData)
	{
		// Once the controller has succeeded or failed, the footer always shows the failure text
		// without progress, even when rows are present, and the base handling is skipped.
		if (status == EOperationStatus.Failed
				|| status == EOperationStatus.Succeed)
		{
			if (footer != null)
			{
				footer.setVisibility(View.VISIBLE);
				footer.showProgress(false);
				footer.setInfoText(footerText_failed);
			}
			
			return true;
		}
		
		return super.interruptUpdateEvent(controller, status, lastResult, listData);
	}
	
	@Override
	protected boolean forceRefreshControllerWhenNoOption()
	{
		// An idle controller is left alone, so the base logic hides the footer instead of
		// refreshing.
		return false;
	}
}
