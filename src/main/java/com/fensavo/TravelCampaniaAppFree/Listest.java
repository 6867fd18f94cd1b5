/*
 * Shows the travel guide's table of contents as a two-level expandable list and opens the chosen
 * page or map. Group titles and icons come from groups and groupsIMGID, child titles from
 * children, and the page each child opens from childrenURL, all read at the same group and child
 * indices. Each destination picks a large-screen or portrait activity class through
 * myApplication.isLargeScreen. Flags such as first launch, loading error, selected id, anchor and
 * foreground are shared through the application object and set at points in the lifecycle.
 * onCreate binds LocationService and onDestroy unbinds it, with mIsBound keeping the unbind to a
 * single call.
 */
package com.fensavo.TravelCampaniaAppFree;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Listest extends ExpandableListActivity   {
	
	/**
	 * Icon for each group, read by getGroupView at the group position, so it must keep the same
	 * length and order as groups (14 entries each).
	 */
	private int[] groupsIMGID = {R.drawable.toc_essentials, R.drawable.toc_general,  R.drawable.toc_byarea,
		 R.drawable.toc_city,R.drawable.toc_transport, R.drawable.toc_naples_landmarks,  R.drawable.toc_capri,
		 R.drawable.toc_pompeii,  R.drawable.toc_amalfi_coast,  R.drawable.toc_other_cities,  R.drawable.toc_campania_other_dests,
		 R.drawable.toc_europe,  R.drawable.toc_reference_map,  R.drawable.toc_appendix };
  
	/**
	 * Group titles; createGroupList turns them into adapter rows and getGroupView also writes them
	 * straight into each group row.
	 */
	private String[] groups = { "Essentials", "Campania", "By Area", "Naples", "Naples: Transportation", "Naples: Attractions",   
			  "Capri",  "Pompeii", "Amalfi Coast", "Other cities", "Other destinations",  "Italy",  "Reference Maps", "Appendix" };

 /**
  * Child titles, one row per group: row i holds the entries shown when group i is expanded, in
  * display order.
  */
 private String[][] children = {
		 { "Phrasebook",   "Eat", "Drink", "Sleep",  "Driving in Europe" ,   "Units Conversion" }, 
		 { "Campania", "History", "Geography", "Politics", "Culture", "Get around", "Top 10 Attractions", "Itinerary" }, 
		 { "Provinces", "Cities", "Other Destinations" }, 
		 { "Naples", "History", "Geography", "Climate", "Culture", "Eat", "Drink", "Sleep", "Stay Safe"  },
		 { "Transportation",  "Get In",   "Get Around",   "Airport","Centrale railway station",  "Metro" } , 
		 { "Nearby Attractions on GPS Map", "Map",   "Top 10" , "Itinerary", "See", "Do" ,  "Beneath Naples",  "Palaces",  "Museums", "Churches", "Parks" , "Get Out" },
		 { "Capri",  "Map", "History", "Culture", "Transportation", "See", "Do", "Events", "Eat", "Sleep", "Stay Safe", "Get Out"}, 
		 { "Pompeii", "Map",  "History", "Get in", "Get around", "See",   "Do", "Buy",   "Eat",  "Drink", "Sleep" ,  "Get out",  "Stay safe"  },
		 { "Amalfi Coast",   "Map","Get in & Around",  "Cities", "See"} , 
		 { "Other cities", "Agropoli", "Avellino", "Benevento", "Calitri", "Caserta", "Castellabate", "Cava de' Tirreni", "Grottaminarda", 
				"Marina di Camerota", "Massa Lubrense", "Pozzuoli" , "Romagnano al Monte", "Salerno", "Sorrento"} ,
		 { "Other destinations", "Mount Vesuvius"  , "Cilentan Coast", "Cumae", "Flegrean Islands", "Herculaneum" , "Ischia", "Paestum", "Phlegrean islands", 
        	 "Procida" ,  "Pruno" , "Velia", "Ventotene" } ,
         {  "Italy" , "Regions & Cities", "Get around" ,  "Do" ,  "Money",  "History" },
		  {"Provinces", "Cities", "Province of Naples", "Naples", "Naples Metro", 	"Amalfi Coast",	 "Capri",  "Ischia" ,  "Pompeii",  "Circumvesuviana" }, 
		  {"How to Use This Travel Guide",   "Useful Websites",   "About" }
 };   
 
/**
 * Page opened by each child, with the same shape as children because onChildClick reads
 * childrenURL[group][child]; a row shorter than its title row would throw
 * ArrayIndexOutOfBoundsException when its last entries are tapped. Text after '#' is an anchor
 * inside the page, and "[[[nearby]]]" opens the nearby map instead of a page.
 */
private String[][] childrenURL = {
	 { "Italian_3phrase.htm", "Campania_eat.htm", "Campania_drink.htm", "Campania_sleep.htm", "driving_in_europe_0index.htm" , "iiConversion_of_common_units.htm" } , 
	 { "Campania_about.htm", "Campania_history.htm", "Campania_Geo.htm", "Campania_politics.htm", "Campania_culture.htm", 
			 "trans_getaround.htm", "Campania_attr_top10.htm",  "Campania_itinerary.htm"  } , 
	 
	 { "Campania_provinces.htm", "cities.htm", "otherdestinations.htm" }, 
	 { "Naples_overview.htm", "Naples_history.htm", "Naples_geo.htm", "Naples_climate.htm", "Naples_culture.htm", 
			 "Naples_eat.htm", "Naples_drink.htm", "Naples_sleep.htm", "Naples_staysafe.htm" },
	 { "Naples_trans.htm", "Naples_tran_getin.htm", "Naples_tran_getaround.htm", "Naples_transp_Naples_Airport.htm", 
			 "Naples_transp_Napoli_Centrale.htm", "Naples_transp_Metropolitana_di_Napoli.htm" } , 
   
	 { "[[[nearby]]]", "map_Naples.htm", "Naples_attr_top10.htm",   "Naples_attr_itinerary.htm" , "Naples_attr_see.htm",
         	"Naples_attr_do.htm",  "Naples_land_Beneath_Naples.htm", "Naples_land_List_of_palaces_in_Naples.htm" ,
         	"Naples_mus.htm", "Naples_church_List_of_churches_in_Naples.htm" , "Naples_attr_see.htm#hd30333x31322n15", "Naples_attr_getout.htm" },
	 { "Capri_overview.htm", "map_Capri.htm", "Capri_history.htm", "Capri_culture.htm", "Capri_transp.htm",  "Capri_attr_see.htm", "Capri_attr_do.htm",  
       	"Capri_events.htm", "Capri_eat.htm", "Capri_sleep.htm", "Capri_staysafe.htm", "Capri_attr_getout.htm" },
	 { "city_Pompeii.htm", "map_Pompeii.htm", "city_Pompeii.htm#hd32702x14989n2", "city_Pompeii.htm#hd20485x3195n3", 
			 "city_Pompeii.htm#hd20485x3195n7", "city_Pompeii.htm#hd20485x3195n8",  	"city_Pompeii.htm#hd20485x3195n9", 
			 "city_Pompeii.htm#buy", 	"city_Pompeii.htm#eat", "city_Pompeii.htm#drink", "city_Pompeii.htm#sleep",
			 "city_Pompeii.htm#hd20485x3195n14" , "city_Pompeii.htm#hd20485x3195n15"  },
	 { "AmalfiCoast_overview.htm", "map_Amalfi_Coast.htm", "AmalfiCoast_getin_getaround.htm", "AmalfiCoast_cities.htm", "AmalfiCoast_see.htm" } , 
	 { "cities.htm", "city_Agropoli.htm","city_Avellino.htm","city_Benevento.htm", "city_Calitri.htm", 
				"city_Caserta.htm", "city_Castellabate.htm", "city_Cava_de_Tirreni.htm", "city_Grottaminarda.htm", 
				"city_Marina_di_Camerota.htm", "city_Massa_Lubrense.htm", "city_Pozzuoli.htm" , "city_Romagnano_al_Monte.htm",
				"AmalfiCoast_cities_Salerno.htm", 	"AmalfiCoast_Sorrento.htm"    } ,
	 { "otherdestinations.htm", "city_Vesuvius.htm", "Campania_Geo_Cilentan_Coast.htm", "city_Cumae.htm", 
			 "Naples_islands_Phlegrean_fields_Flegrean_Islands.htm", "city_Herculaneum.htm", "city_Ischia.htm", 
			 "city_Paestum.htm", "Naples_islands_Phlegrean_fields.htm", 	"Naples_islands_Procida.htm",
			 "city_Salerno_Cilento_National_Park_Pruno.htm" , "city_Velia.htm", "city_Ventotene.htm" } ,
	 
	 { "Italy.htm", "Italy_cities.htm", "Italy_getaround.htm", "Italy_do.htm", "Italy_buy.htm" , "Italy_history.htm" }  ,
	 { "map_Campania_provinces.htm", "map_Campania_cities.htm", "map_Campania_province_Naples.htm", "map_Naples.htm", 
			 "map_Naples_metro.htm", "map_Amalfi_Coast.htm", "map_Capri.htm", "map_Iscia.htm", "map_Pompeii.htm", "map_Circumvesuviana.htm" } ,  
	 { "iiTravelInstructionsApps.htm", "iiWebsites.htm",  "iiAboutApp.htm" } ,
};
	
	/**
	 * Lets the anonymous button listener and the dialog builder reach this activity as a Context.
	 */
	private final Context context = this; 
	LayoutInflater layoutInflater;
   GoogleAnalyticsTracker tracker;

	static AssetManager assetManager;
	
	/**
	 * Built in onCreate before doBindService runs; bindService and unbindService must be handed
	 * this same object.
	 */
	ServiceConnection mConnection;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.index);
		((TextView) findViewById(R.id.topbarTitle)).setText(getString(R.string.app_name));

		// Assigned before setListAdapter, so it is non-null by the time the list asks newGroupView
		// for group rows.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The adapter copies "groupname" and "childname" from the built maps into the named
		// TextViews; the maps' keys must match these from-keys.
		SimpleExpandableListAdapter expListAdapter =
			new SimpleExpandableListAdapter(
					this,
					createGroupList(),	// groupData describes the first-level entries
					R.layout.group_row,	// Layout for the first-level entries
					new String[] { "groupname" },	// Key in the groupData maps to display
					new int[] { R.id.groupname },	// Data under "groupname" key goes into this TextView
					createChildList(),	// childData describes second-level entries
					R.layout.child_row,	// Layout for second-level entries
					new String[] { "childname" },	// Keys in childData maps to display
					new int[] { R.id.childname }	// Data under the keys above go into these TextViews
				) {
			// Lets the base class bind the row, then overwrites the title and sets the icon by
			// position; for example, position 6 shows "Capri" with toc_capri.
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				View v = super.getGroupView(groupPosition, isExpanded,
						convertView, parent);
				((TextView) v.findViewById(R.id.groupname))
						.setText(groups[groupPosition]);
				((ImageView) v.findViewById(R.id.image))
						.setImageDrawable(getResources().getDrawable(
								groupsIMGID[groupPosition]));
				return v;
			}
			
			// The base getGroupView calls this when no recycled view is passed in; it inflates
			// group_row without attaching it to a parent.
			@Override
			   public View newGroupView(boolean isLastChild, ViewGroup parent) {
				return layoutInflater.inflate(R.layout.group_row, null, false);
				      }
		};
		
		setListAdapter(expListAdapter);
		// Long-pressing a row now opens the menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(getExpandableListView());
	
		// The flag is cleared straight after the toast, so the start message appears only on the
		// first launch.
		if(((myApplication)getApplication()).getFirstLaunch()){
			Toast.makeText(context, getString( R.string.toc_start_message), Toast.LENGTH_LONG).show();
	    	((myApplication)getApplication()).setFirstLaunch(false);
		}
		
		// Code 1 reports a file system problem and code 2 a favorites loading problem; any other
		// positive code shows the dialog with an empty message.
		int loading= ((myApplication)getApplication()).getloadingErrorCode();
		if(loading> 0){
			String message="";
			switch(loading){
			case 1: message=getString(R.string.toc_wrong_filesystem); break;
			case 2: message=getString(R.string.toc_wrong_loading_favorites); break;
			}
			// Not cancelable, so only the OK button closes the dialog; its listener does nothing
			// beyond that dismissal.
			new AlertDialog.Builder(context)
		    .setMessage(message)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		    })
		    .setCancelable(false)
		    .create().show();
		}
		
		
		//service
			mConnection = new ServiceConnection() {

			 	// Both callbacks are empty and the binder is not kept; the binding only holds the
			 	// service's lifetime to this activity.
			 	public void onServiceConnected(ComponentName className, IBinder service) 	{
			 	}

			 	public void onServiceDisconnected(ComponentName className) 	{
			 	}
			};
			// Also sets mIsBound, which onDestroy checks before it unbinds.
			doBindService();
		
		// mButtonBarListener is assigned by a field initializer, which runs at construction, so it is
		// non-null here even though it is declared further down.
		findViewById(R.id.button1).setOnClickListener(mButtonBarListener);
		findViewById(R.id.button2).setOnClickListener(mButtonBarListener);
		findViewById(R.id.button3).setOnClickListener(mButtonBarListener);
		findViewById(R.id.button4).setOnClickListener(mButtonBarListener);
		findViewById(R.id.button5).setOnClickListener(mButtonBarListener);
		
		
}

	/**
	 * Puts nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Looks up the child's page name and starts a map screen or the page viewer; it always returns
	 * true, so the list treats the click as handled.
	 */
	@Override 
    public boolean onChildClick(ExpandableListView parent, View v, int
            groupPosition,int childPosition,long id) {
		String url=childrenURL[groupPosition][childPosition];
		
        // go to the activity associated with the list item
        Intent myIntent;
        
       // Marker values select a map screen instead of a page; the "type" extra tells that screen
       // which mode to use, and the application id is cleared for the plain map.
       if(url.equals("[[[map]]]")){
    	   if(myApplication.isLargeScreen(getApplicationContext())){
    		   myIntent = new Intent(Listest.this, MapScreen.class);
    	}else{
    		myIntent = new Intent(Listest.this, MapScreenPortrait.class);
    	}
    	   myIntent.putExtra("type", "map");
    	   ((myApplication)getApplication()).setId("");
    	   startActivity(myIntent); 
       }
       else if(url.equals("[[[nearby]]]")){
    	   if(myApplication.isLargeScreen(getApplicationContext())){
    		   myIntent = new Intent(Listest.this, MapScreen.class);
    	}else{
    		myIntent = new Intent(Listest.this, MapScreenPortrait.class);
    	}
    	   myIntent.putExtra("type", "nearby");
    	   ((myApplication)getApplication()).setId("nearby");
    	   startActivity(myIntent); 
       }else{
           // Any other value names a page for the viewer, in its large-screen or portrait form.
           if(myApplication.isLargeScreen(getApplicationContext())){
           		myIntent = new Intent(Listest.this, TravelApp.class);
           	}else{
           		myIntent = new Intent(Listest.this, TravelAppPortrait.class);
           	}
           // Splits off the anchor, e.g. "Naples_attr_see.htm#hd30333x31322n15" gives url
           // "Naples_attr_see.htm" and anchor "hd30333x31322n15"; the anchor must be non-empty,
           // since "x.htm#" splits into one element and arUrl[1] would throw.
           if(url.contains("#")){
        	   String[] arUrl=url.split("#");
        	   url=arUrl[0]; //new url
        	   String anchor=arUrl[1];
        	   myIntent.putExtra("anchor",anchor);
        	   ((myApplication)getApplication()).setAnchor(anchor);
           }
           myIntent.putExtra("url", url);
           // Request code 0; onActivityResult below ignores whatever comes back.
           startActivityForResult(myIntent, 0);
       }
        return true;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //keep the TOC in portrait mode
	 }
	 
	/**
	 * Builds one map per group under the key "groupname", in the same order as groups, so list
	 * position i is groups[i].
	 */
	private List<HashMap<String, String>> createGroupList() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for( int i = 0 ; i < groups.length; ++i ) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("groupname", groups[i]);
			result.add(m);
		}
		return result;
	}

	/**
	 * Builds a list of lists, with the outer index as the group and the inner index as the child,
	 * each under "childname"; these positions are the ones onChildClick uses to index childrenURL.
	 */
	private List<ArrayList<HashMap<String, String>>> createChildList() {
		ArrayList<ArrayList<HashMap<String, String>>> result = new ArrayList<ArrayList<HashMap<String, String>>>();
		for( int i = 0 ; i < children.length ; ++i ) {
			// Second-level lists
			ArrayList<HashMap<String, String>> secList = new ArrayList<HashMap<String, String>>();
			for( int n = 0 ; n < children[i].length ; ++n ) {
				HashMap<String, String> child = new HashMap<String, String>();
				child.put("childname", children[i][n]);
				secList.add(child);
			}
			result.add(secList);
		}
		return result;
	}
	
	@Override 
    public void onCreateContextMenu(ContextMenu menu, View v, 
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Sets only a header title and adds no items.
        menu.setHeaderTitle(getString( R.string.toc_app_menu));
       
    }

    //Called when a menu item is selected on a contextmenu of an exapndable listview
    @Override 
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because only the expandable list was registered for context menus in
        // onCreate.
        ExpandableListView.ExpandableListContextMenuInfo info =
            (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    
        String title = ((TextView) info.targetView).getText().toString();
    
        // Unpacks the long-pressed position; for example, a long press on "Eat" under Essentials
        // shows "Eat: Child 1 clicked in group 0".
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            Toast.makeText(this, title + ": Child " + childPos + " clicked in group " + groupPos,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            Toast.makeText(this, title + ": Group " + groupPos + " clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
    
        // Any other position type is passed on unhandled.
        return false;
      }
	

    //button bar of the main screen
    private View.OnClickListener mButtonBarListener = new View.OnClickListener() {
        // Button1 does nothing; every other button picks its large-screen or portrait target
        // class, then starts it through the activity context.
        public void onClick(View v) {
        	
        	int id=v.getId();
        	switch(id){
        	case R.id.button1: break;
        	case R.id.button2: //index
        		Intent inti2;
        		if(myApplication.isLargeScreen(getApplicationContext())){
					inti2 = new Intent(Listest.this, IndexScreen.class);
				}else{
					inti2 = new Intent(Listest.this, IndexScreenPortrait.class);
				}
				// The index screen is given the A–Z file name stored in the application object.
				inti2.putExtra("url", ((myApplication)getApplication()).getIndexAZFile());
        		context.startActivity(inti2);
        		break;
        	//go to the map
        	case R.id.button3:
        		Intent inti3;
        		if(myApplication.isLargeScreen(getApplicationContext())){
        			inti3 = new Intent(Listest.this, MapScreen.class);
        		}else{
        	    	inti3 = new Intent(Listest.this, MapScreenPortrait.class);
        		}
        		// Same as a "[[[map]]]" child: the map type plus an empty application id.
        		inti3.putExtra("type", "map");
        		((myApplication)getApplication()).setId("");
        		context.startActivity(inti3);
        		break;
        	case R.id.button4: //nearby attractions
        		Intent inti4;
        		if(myApplication.isLargeScreen(getApplicationContext())){
					inti4 = new Intent(Listest.this, MapScreen.class);
				}else{
					inti4 = new Intent(Listest.this, MapScreenPortrait.class);
				}
        		inti4.putExtra("type", "nearby");
        		((myApplication)getApplication()).setId("nearby");
        		context.startActivity(inti4);
        		break;
        	// Favorites is started with no extras.
        	case R.id.button5: //favorites
        		Intent inti5;
        		if(myApplication.isLargeScreen(getApplicationContext())){
					inti5 = new Intent(Listest.this, Favorites.class);
				}else{
					inti5 = new Intent(Listest.this, FavoritesPortrait.class);
				}
        		context.startActivity(inti5);
        		break;
        	}
            
        }
    };

    
    //options menu of the main screen
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items come from R.menu.menu; onOptionsItemSelected handles about, exit and howto.
		MenuInflater inflater= getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
	   // Stays true for about and howto; exit and unknown items take the superclass result.
	   boolean returnvalue=true;
		 if (item.getItemId() == R.id.about) {
	        	
	        	Intent intent;
	        	if(myApplication.isLargeScreen(getApplicationContext())){
	        		intent = new Intent(Listest.this, TravelApp.class);
	        	}else{
	        		intent = new Intent(Listest.this, TravelAppPortrait.class);
	        	}
        		// Opens the about page, the same page as the last Appendix child.
        		intent.putExtra("url", "iiAboutApp.htm");
        		startActivityForResult(intent, 0);
	        }else if (item.getItemId() == R.id.exit) {
	        	((myApplication)getApplication()).killApp();
	        	// Reached only if the application's killApp returns.
	        	returnvalue=super.onOptionsItemSelected(item);
	        }else if (item.getItemId() == R.id.howto) {
				
				Intent intent2;
	        	if(myApplication.isLargeScreen(getApplicationContext())){
	        		intent2 = new Intent(Listest.this, TravelApp.class);
	        	}else{
	        		intent2 = new Intent(Listest.this, TravelAppPortrait.class);
	        	}
        		// Opens the how-to page, the same page as the first Appendix child.
        		intent2.putExtra("url", "iiTravelInstructionsApps.htm");
        		startActivityForResult(intent2, 0);
			}else
			{
				returnvalue= super.onOptionsItemSelected(item);
			}
         return returnvalue;
	 }
	 
		/**
		 * True from doBindService until doUnbindService, so unbinding happens at most once per
		 * bind.
		 */
		boolean mIsBound = false;
	 
	     void doBindService() {
	    	 Log.d(null,"dobindservice()");
	         // Establish a connection with the service.
	         bindService(new Intent(this, 
	                 LocationService.class), mConnection, Context.BIND_AUTO_CREATE);
	         // Set straight after the bind request so doUnbindService knows there is a connection
	         // to release.
	         mIsBound = true;
	     }

	     void doUnbindService() {
	         // Guarded so a second call, or a call without a bind, does nothing.
	         if (mIsBound) {
	             // Detach our existing connection.
	             unbindService(mConnection);
	             mIsBound = false;
	         }
	     }
	    
	     @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result=true;
			// The search key opens the A–Z index in the page viewer with find-on-page turned on,
			// and the key counts as handled.
			if(keyCode ==KeyEvent.KEYCODE_SEARCH){
				Intent intent;
				if(myApplication.isLargeScreen(getApplicationContext())){
					intent = new Intent(this, TravelApp.class);
				}else{
					intent = new Intent(this, TravelAppPortrait.class);
				}
				intent.putExtra("findOnPage", true); //search on page!                                   
			    intent.putExtra("url", ((myApplication)getApplication()).getIndexAZFile());
			    
				startActivityForResult(intent, 0);
				result= true;
			}else if(keyCode ==KeyEvent.KEYCODE_BACK){
				
				// Back first brings up the home screen as a new task, then the key still goes to
				// the superclass, which by default finishes this activity.
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
		    	setIntent.addCategory(Intent.CATEGORY_HOME);
		    	setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(setIntent);
		    	
				result= super.onKeyDown(keyCode, event);
			}else{
				
				result= super.onKeyDown(keyCode, event);
			}
				return result;
		}
	     /**
	      * Marks the app as in the foreground; onPause clears it.
	      */
	     @Override
	   	  protected void onStart() {
	   	    super.onStart();
	   	    ((myApplication)getApplication()).setIsInForeground(true);
	   	  }
	   	@Override
	   	protected void onResume() {
	   		super.onResume();

	   		// Adds this activity only if the list is empty or its last entry is a different
	   		// component, so repeated resumes of this screen add one entry; a null last entry adds
	   		// nothing. allInstances, by contrast, gets an entry on every resume.
	   		if(myApplication.instances.size()==0 || (myApplication.instances.get(myApplication.instances.size()-1)!=null && !myApplication.instances.get(myApplication.instances.size()-1).getComponentName().equals(this.getComponentName())) ){
	   			//set this activity as the last instantiated
				myApplication.instances.add(this);
	   		}
			myApplication.allInstances.add(this);
			((myApplication)getApplication()).setSomeVariable("");
	   		((myApplication)getApplication()).setIsInForeground(true);
	   		boolean killservice=false;
	   		boolean killapp=false;

	   		// With extras, "exit" ends the process through killApp before any later line runs, and
	   		// "killservice" stops DownloadService. Without extras, the static
	   		// DownloadService.killService flag decides instead. The extras come from the launching
	   		// intent, so they are read again on every resume.
	   		Bundle bundle=this.getIntent().getExtras();
	   	    if(bundle!=null){
	   		   killservice=bundle.getBoolean ("killservice", false);
	   			killapp=bundle.getBoolean ("exit", false);
					if(killapp) killApp();
					if(killservice){
			   			stopService(new Intent(this, DownloadService.class));
			   	    }
	   	    }else{
	   	    	killservice=DownloadService.killService;
	   			
	   			if(killservice){
	   				stopService(new Intent(this, DownloadService.class));
	   			}
	   		}
	   		
	   	// Fetched on every resume; a null tracker skips the page view.
	   	tracker = ((myApplication)this.getApplication()).getTracker();
	   	if(tracker!=null){
	   		tracker.trackPageView("/TOC");
	   	}	
	   	}
     /**
      * Removes the download notification and stops DownloadService, then System.exit(0) ends the
      * process, so nothing after this call runs.
      */
     private void killApp() {
    	 DownloadService.killNotif();
    	 stopService(new Intent(this, DownloadService.class));
    	 System.runFinalizersOnExit(true);
    	 System.exit(0);          
	 }

		 
	   	/**
	   	 * Clears the foreground flag on every pause; finishing is only logged.
	   	 */
	   	@Override
	   	  protected void onPause() {
	   	    super.onPause();
	   	    ((myApplication)getApplication()).setIsInForeground(false);
	   	    if (isFinishing()) {
	   	      Log.d("Listest onPause","isFinishing");
	   	    } 
	   	  }
	   	@Override
	   	protected void onStop() {
	   	    super.onStop();
	   	  }
	   	  /**
	   	   * Unbinds LocationService before the superclass tears the activity down.
	   	   */
	   	  @Override
	   	  protected void onDestroy() {
	   		doUnbindService();
	   		super.onDestroy();
	   	  }
	
}
