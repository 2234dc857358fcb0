/*
 * Replaces the inherited list controller's protocol with a new Protocol_HaList. Any existing
 * protocol is destroyed first, and the inherited downloadListener is registered on the new one.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.fytperson.controller.HaListController;
import com.belvetra.fytperson.protocol.Protocol_HaList;

public class HaListController_2 extends HaListController
{

	public HaListController_2(Context context)
	{
		super(context);
	}

	@Override
	protected void createPrococol()
	{
		destroyProtocol();
		protocol = new Protocol_HaList();
		protocol.registExcuteListener(downloadListener);

	}
}
