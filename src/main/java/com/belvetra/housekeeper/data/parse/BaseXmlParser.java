/*
 * Skeleton for event-driven XML parsing: startParser parses a string on a new thread and hands
 * each pull-parser event to an overridable hook. Subclasses fill mInfoDataList from startTag,
 * startText and endTag. startDocument creates a fresh list and posts onStart, endDocument posts
 * onFinished with the list, and both callbacks run on the thread whose Looper mHandler is bound
 * to. Parses on one instance run one at a time, because each holds the instance lock for its whole
 * run.
 */
package com.belvetra.housekeeper.Data.parse;

import android.os.Handler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser<DataType>
{
	public interface IOnPullParserListener<DataType>
	{
		public abstract void onStart();

		public abstract void onFinished(ArrayList<DataType> dataList);
	}

	protected ArrayList<DataType> mInfoDataList;
	private String mContentXml = "";
	protected IOnPullParserListener<DataType> mOnParserListener;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the parser, so
	 * that thread needs a Looper for the posted callbacks to run.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 开始解析数据流
	 *
	 * @param contentXml 要解析的xml字符串
	 * @param listener 解析监听器
	 */
	public void startParser(final String contentXml, final IOnPullParserListener<DataType> listener)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// The lock covers the whole parse, so a second startParser call waits until the
				// first finishes, and the listener and XML fields belong to whichever parse holds
				// it.
				synchronized (BaseXmlParser.this)
				{
					mOnParserListener = listener;
					mContentXml = contentXml;

					// Only XmlPullParserException and IOException are caught here, so any other
					// exception thrown by a hook ends the thread without a callback.
					try
					{
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xpp = factory.newPullParser();
						xpp.setInput(new StringReader(mContentXml));
						// The first event is START_DOCUMENT, so startDocument runs before the
						// other hooks and mInfoDataList exists by the time subclasses add to it.
						int eventType = xpp.getEventType();
						while (true)
						{
							if (eventType == XmlPullParser.START_DOCUMENT)
							{
								startDocument(xpp);
							}
							else if (eventType == XmlPullParser.START_TAG)
							{
								startTag(xpp);
							}
							else if (eventType == XmlPullParser.END_TAG)
							{
								endTag(xpp);
							}
							else if (eventType == XmlPullParser.TEXT)
							{
								startText(xpp);
							}
							else if (eventType == XmlPullParser.END_DOCUMENT)
							{
								endDocument(xpp);
								break;
							}
							try
							{
								eventType = xpp.next();
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
								// Rethrown so the outer handler below reports the failure to the
								// listener.
								throw e;
							}
						}

					}
					catch (XmlPullParserException e)
					{
						e.printStackTrace();
						if (mOnParserListener != null)
						{
							// On a parse or read error the listener still gets onFinished, with
							// whatever the hooks had added so far.
							final ArrayList<DataType> dataList = mInfoDataList;
							mHandler.post(new Runnable()
							{

								@Override
								public void run()
								{
									listener.onFinished(dataList);
								}
							});
						}

					}
					catch (IOException e)
					{
						e.printStackTrace();
						if (mOnParserListener != null)
						{
							final ArrayList<DataType> dataList = mInfoDataList;
							mHandler.post(new Runnable()
							{

								@Override
								public void run()
								{
									listener.onFinished(dataList);
								}
							});
						}
					}
				}
			}
		}).start();
	}

	protected void endDocument(XmlPullParser xpp)
	{
		if (mOnParserListener != null)
		{
			final IOnPullParserListener<DataType> listener = mOnParserListener;
			final ArrayList<DataType> dataList = mInfoDataList;
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					listener.onFinished(dataList);

				}
			});
		}
	}

	protected void endTag(XmlPullParser xpp)
	{

	}

	protected void startTag(XmlPullParser xpp)
	{

	}

	protected void startText(XmlPullParser xpp)
	{

	}

	protected void startDocument(XmlPullParser xpp)
	{
		mInfoDataList = new ArrayList<DataType>();
		if (mOnParserListener != null)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The field is read when the posted task runs, whereas endDocument captures
					// the listener at the moment of posting.
					mOnParserListener.onStart();
				}
			});
		}
	}

}
