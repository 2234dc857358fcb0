/*
 * Parses an XML string with a pull parser on a new background thread and turns its events into
 * calls to the overridable hooks startDocument, startTag, endTag, startText and endDocument.
 * Subclasses add items to mInfoDataList from those hooks; the list is created anew in
 * startDocument and handed to the listener's onFinished at the end of the document or after a
 * parse or read error. Listener callbacks are posted to the main thread, while the hooks run on
 * the background thread. Parses on one instance take turns, since each holds the instance's lock
 * for its whole run.
 */
package com.ixlezo.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser<DataType> {
    /**
     * Listener of the parse in progress; set again at the start of each run.
     */
    protected IOnPullParserListener<DataType> mOnParserListener;
    /**
     * Results of the current parse; null until startDocument first runs.
     */
    protected ArrayList<DataType> mInfoDataList;

    private String mContentXml = "";
    /**
     * Bound to the main looper, so it can be built on any thread and still delivers callbacks on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is not used; this behaves like the two-argument overload.
     */
    public void startParser(final Context context, final String xmlContent, final IOnPullParserListener<DataType> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the parser instance keeps a second parse from replacing the listener
                // and the list while this one runs.
                synchronized (BaseXmlParser.this) {
                    mOnParserListener = listener;
                    mContentXml = xmlContent;
                    try {
                        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                        parserFactory.setNamespaceAware(true);
                        XmlPullParser parser = parserFactory.newPullParser();
                        parser.setInput(new StringReader(mContentXml));

                        int eventType = parser.getEventType();
                        // Loops until END_DOCUMENT, which returns from run; other event types pass
                        // through the switch and the loop moves to the next event.
                        while (true) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    startDocument(parser);
                                    break;
                                case XmlPullParser.START_TAG:
                                    startTag(parser);
                                    break;
                                case XmlPullParser.END_TAG:
                                    endTag(parser);
                                    break;
                                case XmlPullParser.TEXT:
                                    startText(parser);
                                    break;
                                case XmlPullParser.END_DOCUMENT:
                                    endDocument(parser);
                                    return;
                            }

                            try {
                                eventType = parser.next();
                            } catch (XmlPullParserException e) {
                                throw e;
                            }
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        if (mOnParserListener != null) {
                            final ArrayList<DataType> list = mInfoDataList;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinished(list);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mOnParserListener != null) {
                            final ArrayList<DataType> list = mInfoDataList;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinished(list);
                                }
                            });
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Same flow as the overload above, without the context argument.
     */
    public void startParser(final String xmlContent, final IOnPullParserListener<DataType> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseXmlParser.this) {
                    mOnParserListener = listener;
                    mContentXml = xmlContent;
                    try {
                        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                        parserFactory.setNamespaceAware(true);
                        XmlPullParser parser = parserFactory.newPullParser();
                        parser.setInput(new StringReader(mContentXml));

                        int eventType = parser.getEventType();
                        while (true) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    startDocument(parser);
                                    break;
                                case XmlPullParser.START_TAG:
                                    startTag(parser);
                                    break;
                                case XmlPullParser.END_TAG:
                                    endTag(parser);
                                    break;
                                case XmlPullParser.TEXT:
                                    startText(parser);
                                    break;
                                case XmlPullParser.END_DOCUMENT:
                                    endDocument(parser);
                                    return;
                            }

                            try {
                                eventType = parser.next();
                            } catch (XmlPullParserException e) {
                                throw e;
                            }
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        if (mOnParserListener != null) {
                            final ArrayList<DataType> list = mInfoDataList;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinished(list);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mOnParserListener != null) {
                            final ArrayList<DataType> list = mInfoDataList;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinished(list);
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The hooks are empty here so subclasses override only the events they need; they run on the
     * parsing thread while the instance lock is held.
     */
    protected void startTag(XmlPullParser parser) {
    };

    protected void endTag(XmlPullParser parser) {
    };

    protected void startText(XmlPullParser parser) {
    };

    protected void endDocument(XmlPullParser parser) {
        if (mOnParserListener != null) {
            // Listener and list are copied into finals so the posted callback delivers this
            // parse's result even if a later parse reassigns the fields.
            final IOnPullParserListener<DataType> listener = mOnParserListener;
            final ArrayList<DataType> list = mInfoDataList;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onFinished(list);
                }
            });
        }
    }

    protected void startDocument(XmlPullParser parser) {
        // A fresh list per parse keeps earlier results out; onStart is posted, so it may reach the
        // main thread after parsing has already moved on.
        mInfoDataList = new ArrayList<DataType>();

        if (mOnParserListener != null) {
            final IOnPullParserListener<DataType> listener = mOnParserListener;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    /**
     * Both methods are called on the main thread through the handler.
     */
    public static interface IOnPullParserListener<DataType> {
        public void onStart();

        public void onFinished(ArrayList<DataType> list);
    }

}
