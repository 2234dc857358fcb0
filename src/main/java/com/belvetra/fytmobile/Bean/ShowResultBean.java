/*
 * Runs listing searches and keeps their screens as a stack of adapters whose last element is the
 * one shown. searchResult, searchDetail and showRelateHAItem push adapters and popAdapter removes
 * the top one. Requests go through HttpHolder with this bean as the callback. Each adapter stores
 * its request index in httpidx, so onHttpResponse can find the adapter that asked and update it
 * from the parsed XML. Adapters can also make their own requests through requestHttp. Those
 * requests are recorded in httpMaps and their responses are forwarded back while the adapter is
 * still on the stack. setContext must be called before searching, because new adapters and toasts
 * use that context.
 */
package com.belvetra.fytmobile.Bean;

import android.content.Context;
import android.widget.Toast;

import com.belvetra.fytmobile.Data.HAItem;
import com.belvetra.fytmobile.Data.HouseFinder;
import com.belvetra.fytmobile.Data.ResultItem;
import com.belvetra.fytmobile.Data.ui.DetailAdapter;
import com.belvetra.fytmobile.Data.ui.DistrictDetailAdapter;
import com.belvetra.fytmobile.Data.ui.HAListAdapter;
import com.belvetra.fytmobile.Data.ui.ListAdapter;
import com.belvetra.fytmobile.Data.ui.StreetDetailAdapter;
import com.belvetra.general.Data.IMEIInfo;
import com.lib.network.httpholder.HttpHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShowResultBean implements HttpHolder.HttpResponseEvent,HttpHolder.HttpRegister
{
	Context _context;
	/**
	 * The only public constructor needs a ConfigBean, which is used to read the city code and
	 * build query parameters.
	 */
	private ShowResultBean(){}
	public ShowResultBean(ConfigBean cfgbean)
	{
		configureBean = cfgbean;
	}
	
	private ConfigBean configureBean = null;
	
	/**
	 * onHttpStart fires after each request this bean issues; onHttpEnd fires only when a response
	 * belongs to the top adapter.
	 */
	public static interface ResultListener
	{
		public void onHttpStart();
		public void onHttpEnd();
	}
	
	ResultListener listener = null;
	
	public void setResultListener(ResultListener resultListener)
	{
		listener = resultListener;
	}
	
	DetailAdapter.DetailActionListener actionListener = null;
	public void setActionListener(DetailAdapter.DetailActionListener detailActionListener)
	{
		actionListener = detailActionListener;
	}
	
	public void setContext(Context ctx)
	{
		_context = ctx;
	}
	
	public Vector<ListAdapter> vtAdapters = new Vector<ListAdapter>();
	
	/**
	 * Before a list adapter is dropped, each of its items gets onClear. Detail and related-HA
	 * adapters are removed without that step, and an empty stack is left unchanged.
	 */
	public void popAdapter()
	{
		if(!vtAdapters.isEmpty())
		{
			ListAdapter ada = vtAdapters.lastElement();
			if(ada.type == ListAdapter.emType.List)
			{
				if(ada.lstItems != null)
				{
					for(int i=0;i<ada.lstItems.size();i++)
					{
						ResultItem it = ada.lstItems.elementAt(i);
						it.onClear();
					}
				}
			}
			ListAdapter adapter = vtAdapters.remove(vtAdapters.size()-1);
		}
	}
	
	public void searchResult(HouseFinder hf,boolean refresh)
	{
		ListAdapter ada;
		// A refresh reuses the top adapter only when it is a list for the same search type;
		// otherwise a new list adapter is pushed.
		if(refresh && !vtAdapters.isEmpty() && vtAdapters.lastElement().type == ListAdapter.emType.List && vtAdapters.lastElement().finder.type == hf.type)
		{
			ada = vtAdapters.lastElement();
		}
		else
		{
			ada = ConfigBean.getListAdapter(hf.type,_context,this);
			ada.type = ListAdapter.emType.List;
			vtAdapters.add(ada);
		}
		ada.setConfigure( configureBean );
		ada.finder = hf;
		// A new search always restarts at page 1 with 40 items per page; loadMore advances from
		// here.
		ada.page = 1;
		String surl = ConfigBean.getSearchUrl(configureBean.get(ConfigBean.KEY_CITYJM),hf.type,1);
		surl += "?page=1&percount=40";
		String param = hf.buildUrl(configureBean);
		if(param != null && param.length() > 0)
		{
			surl += "&";
			surl += param;
		}
		// Replacing httpidx means a response to an earlier request on a reused adapter no longer
		// matches it, so onHttpResponse just clears that result.
		ada.httpidx = HttpHolder.getInstance().get(surl, this, new ListDataProcessor(false) );
		if(listener != null)
			listener.onHttpStart();
	}
	
	/**
	 * Returns false only for a null item. Type 5 gets the street adapter, 4 the district adapter
	 * and all others the generic one. The adapter is always pushed, but the detail is fetched only
	 * when the item lacks it. haveDetail is set before the request and reset if parsing fails, so
	 * each item is fetched at most once per success.
	 */
	public boolean searchDetail(ResultItem item,int type)
	{
		if(item == null)return false;
		DetailAdapter detailada;
		if(type == 5)
			detailada = new StreetDetailAdapter( _context, this, item,type);
		else if(type == 4)
			detailada = new DistrictDetailAdapter( _context, this, item,type);
		else
			detailada = new DetailAdapter( _context, this, item,type);
		detailada.setConfigure( configureBean );
		detailada.type = ListAdapter.emType.Detail;
		detailada.setActionListener(actionListener);
		if(!item.haveDetail)
		{
			item.haveDetail = true;
			String surl = ConfigBean.getSearchUrl(configureBean.get(ConfigBean.KEY_CITYJM),type,2);
			surl += "?id=";
			surl += item.id;
			
			// The sn parameter is added only when an IMEIInfo instance exists.
			IMEIInfo imei = IMEIInfo.getInstance();
			if(imei != null)
			{
				surl += "&sn="; surl += IMEIInfo.getInstance().imei();
			}
			detailada.httpidx =  HttpHolder.getInstance().get(surl, this, new DetailDataProcessor(item) );
			if(listener != null)
				listener.onHttpStart();
		}
		vtAdapters.add(detailada);
		return true;
	}
	
	/**
	 * Pushes a related-HA list and fills it from the relate groups whose name matches, ignoring
	 * case. If several groups match, the last one's items win. If none match, the adapter stays
	 * empty.
	 */
	public void showRelateHAItem(HAItem haitem,String name)
	{
		HAListAdapter ada = new HAListAdapter( _context, this);
		ada.type = ListAdapter.emType.RelateHAList;
		ada.setConfigure( configureBean );
		vtAdapters.add(ada);
		
		for(int i=0;i<haitem.relateItem.aItems.size();i++)
		{
			if( (name.equalsIgnoreCase(haitem.relateItem.aItems.elementAt(i).name)))
			{
				Vector<ResultItem> vt = new Vector<ResultItem>();
				for(int j=0;j<haitem.relateItem.aItems.elementAt(i).items.size();j++)
				{
					vt.add( haitem.relateItem.aItems.elementAt(i).items.elementAt(j) );
				}
				ada.setListItems(vt, vt.size());
			}
		}
	}
	
	/**
	 * Needs at least one adapter on the stack. The page is raised before the request, and
	 * onHttpResponse lowers it again on failure, so after page 2 fails the next call asks for page
	 * 2 again.
	 */
	public void loadMore()
	{
		ListAdapter ada = vtAdapters.lastElement();
		if(ada.finder != null)
		{
			String surl = ConfigBean.getSearchUrl(configureBean.get(ConfigBean.KEY_CITYJM),ada.finder.type,1);
			ada.page ++ ;
			surl += "?page=";
			surl += ada.page ;
			surl += "&percount=40";
			String param = ada.finder.buildUrl(configureBean);
			if(param != null && param.length() > 0)
			{
				surl += "&";
				surl += param;
			}
			ada.httpidx = HttpHolder.getInstance().get(surl, this, new ListDataProcessor(true) );
			if(listener != null)
				listener.onHttpStart();
		}
	}
	
	/**
	 * Holds the parse result of one list page, read back in onHttpResponse; loadmore tells that
	 * handler whether to append or replace and whether to roll the page back.
	 */
	class ListDataProcessor implements HttpHolder.DataProcessor
	{
		public Vector<ResultItem> items;
		public int total = 0;
		public int skip = 0;
		public boolean loadmore = false;
		public String errMsg;
		public ListDataProcessor(boolean lm)
		{
			loadmore = lm;
		}
		/**
		 * Expects a resultlist root whose optional total and skip attributes are read when
		 * non-empty, for example total="125" gives 125. Each child element is turned into an item
		 * by its tag name, and tags with no matching type are skipped. Errors are stored in errMsg
		 * instead of thrown, and items parsed before the error stay in the vector.
		 */
		public void onProcessData(ByteArrayOutputStream baos)
		{
			try
	        {
				if(items == null)
        			items = new Vector<ResultItem>();
                ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(input);
                NodeList lst = document.getElementsByTagName("resultlist");
                Element root = (Element) lst.item(0);
				String stotal = root.getAttribute("total");
                if(stotal.length() > 0) total = Integer.parseInt( root.getAttribute("total") );
                String sskip = root.getAttribute("skip");
                if(sskip.length() > 0) skip = Integer.parseInt( root.getAttribute("skip") );
                Node listnode = root.getFirstChild();
                for(Node n = listnode; n != null; n = n.getNextSibling())
            	{
            		if(n.getNodeType() == Element.ELEMENT_NODE)
                	{
            			Element e = (Element)n;
            			int searchtype = ConfigBean.getSearchType( e.getNodeName() );
            			ResultItem item = ConfigBean.createItembyType(searchtype);
            			if(item != null)
            			{
            				item.setData(e);
            				items.add(item);
            			}
                	}
            	}
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	errMsg = e.toString();
	        }
		}
	}
	
	
	/**
	 * Fills the given item in place from the detail response, so the adapter that already shows it
	 * only needs a refresh.
	 */
	class DetailDataProcessor implements HttpHolder.DataProcessor
	{
		ResultItem item;
		DetailDataProcessor(ResultItem resultItem) 
		{
			item = resultItem;
		}
		public String errMsg;
		
		public void onProcessData(ByteArrayOutputStream baos)
		{
			try
			{
				 ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());
	             DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	             DocumentBuilder builder = factory.newDocumentBuilder();
	             Document document = builder.parse(input);
	             NodeList lst = document.getElementsByTagName("resultlist");
	             Element root = (Element) lst.item(0);
	             Node listnode = root.getFirstChild();
	             // only the first element child carries the detail data
	             for(Node n = listnode; n != null; n = n.getNextSibling())
	             {
	            	 if(n.getNodeType() == Element.ELEMENT_NODE)
	            	 {
		            	 Element n_item = (Element)n;
		            	 item.setData(n_item);
	            	 }
	            	 else continue;
	            	 // Only the first element child is used; text nodes before it are skipped by
	            	 // the continue.
	            	 break;
	             }
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Clearing haveDetail lets the next searchDetail on this item request the detail
				// again.
				item.haveDetail = false;
				errMsg = e.getLocalizedMessage();
			}
		}
		
	}
	
	

	/**
	 * Indexes not in httpMaps are requests issued by this bean. The stack is searched from the top
	 * for the adapter whose httpidx matches. If none matches, because the adapter was popped or
	 * its request was replaced, the result is cleared and dropped.
	 */
	@Override
	public void onHttpResponse(Integer idx,Integer err)
	{
		if(!httpMaps.containsKey(idx))
		{
			int index = -1;
			ListAdapter ada = null;
			for(int i=vtAdapters.size()-1; i >= 0; i--)
			{
				ListAdapter tmp = vtAdapters.elementAt(i);
				if(tmp.httpidx == idx.intValue())
				{
					index = i;
					ada = tmp;
					break;
				}
			}
			if(ada == null) {HttpHolder.getInstance().clear(idx); return;}
			HttpHolder.DownloadItem item = HttpHolder.getInstance().getResult(idx);
			if(item != null)
			{
				// A transport error shows HttpHolder's info text on the adapter, and a failed
				// load-more gives its page back.
				if(err != 0)
				{
					ada.setErrMsg(item.info);
					if(item.processor instanceof ListDataProcessor && ((ListDataProcessor)item.processor).loadmore)
						ada.page--;
				}
				else
				{
					ada.setErrMsg(null);
					// List adapters take list results. Every other adapter type, such as detail
					// and related lists, is handled as a detail response.
					if(ada.type == ListAdapter.emType.List)
					{
						if(item.processor instanceof ListDataProcessor)
						{
							ListDataProcessor processor = (ListDataProcessor)item.processor;
							if(processor.errMsg != null)
							{
								// A parse error on load-more also rolls the page back so the same
								// page can be asked for again.
								if(processor.loadmore)
									ada.page--;
								Toast.makeText(_context, processor.errMsg, Toast.LENGTH_LONG).show();
							}
							else if(processor.items == null || processor.items.isEmpty())
							{
								// An empty result clears the list; the toast text differs between
								// load-more and a new search.
								if(processor.loadmore)
									Toast.makeText(_context, "没有更多符合条件的数据", Toast.LENGTH_LONG).show();
								else
									Toast.makeText(_context, "没有找到符合条件的数据", Toast.LENGTH_LONG).show();
								ada.clearItems();
							}
							else
							{
								if(processor.loadmore)
									ada.addListItems(processor.items, processor.total);
								else
									ada.setListItems(processor.items, processor.total);
							}
						}
							
					}
					else
					{
						if(item.processor instanceof DetailDataProcessor)
						{
							DetailDataProcessor p = (DetailDataProcessor) item.processor;
							if( p.errMsg != null)
								Toast.makeText(_context, p.errMsg, 1000).show();
							else
								ada.UpdateDetailItem();
						}
					}
						
				}
			}
			// The listener hears onHttpEnd only for the adapter on top; responses for covered
			// adapters update them silently.
			if(index == vtAdapters.size()-1)
			{
				if(listener != null) listener.onHttpEnd();
			}
			// Releases HttpHolder's stored result once it has been applied.
			HttpHolder.getInstance().clear(idx);
			return;
		}
		// A forwarded response is delivered only while the adapter that asked is still on the
		// stack. Otherwise its result is cleared here, and the mapping is removed in both cases.
		HttpHolder.HttpResponseEvent e = httpMaps.get(idx);
		if(vtAdapters.contains(e))
		{
			e.onHttpResponse(idx, err);
		}
		else
			HttpHolder.getInstance().clear(idx);
		httpMaps.remove(idx);
	}
	
	/**
	 * Maps the index of each request made through requestHttp to the handler that asked for it.
	 */
	HashMap<Integer,HttpHolder.HttpResponseEvent> httpMaps = new HashMap<Integer,HttpHolder.HttpResponseEvent>();

	/**
	 * Registers this bean, not e, as HttpHolder's callback so every response passes through
	 * onHttpResponse for the stack check. Without a processor, the three-argument get overload
	 * with false is used instead.
	 */
	@Override
	public int requestHttp(String url, HttpHolder.HttpResponseEvent e,HttpHolder.DataProcessor p)
	{
		int idx;
		if(p != null)
		{
			idx = HttpHolder.getInstance().get(url, this, p );
		}
		else
		{
			idx = HttpHolder.getInstance().get(url, this,false);
		}
		httpMaps.put(idx,e);
		return idx;
	}
	
	
}
