/*
 * Runs the main screen: a map that follows the device's position, a navigation drawer with the
 * signed-in user's header, and buttons that open web tracking pages or start an in-app purchase
 * that registers the device for lost-phone tracking. onCreate wires the views, billing, Google
 * sign-in client and drawer, then, once coarse location permission is held, loads the map and
 * starts the background LocationTrackerService. When the map is ready, a fused-location client is
 * built; its onConnected draws the last known position and subscribes to updates, and each update
 * in onLocationChanged redraws the marker. Purchases flow from PayFormDialog, which fills the
 * imei, city and country fields, through bp.purchase to onProductPurchased, which sends them to
 * the server. The "pay_submitted" and "is_sync" values it writes to SharedPref decide, on later
 * launches, whether the lost-mobile button and the sync menu item are shown.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.CustomDialog.MyProgressDialog;
import com.solmetia.fusion.tracker.mobile.CustomDialog.PayFormDialog;
import com.solmetia.fusion.tracker.mobile.database.LocationDb;
import com.solmetia.fusion.tracker.mobile.factory.Urls;
import com.solmetia.fusion.tracker.mobile.interfaces.CheckLostobileInfo;
import com.solmetia.fusion.tracker.mobile.interfaces.OnClickInterface;
import com.solmetia.fusion.tracker.mobile.interfaces.OnClickView;
import com.solmetia.fusion.tracker.mobile.models.Locations;
import com.solmetia.fusion.tracker.mobile.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.service.LocationTrackerService;
import com.solmetia.fusion.tracker.mobile.utils.CommonUtilites;
import com.solmetia.fusion.tracker.mobile.utils.Constants;
import com.solmetia.fusion.tracker.mobile.utils.ServiceTools;
import com.solmetia.fusion.tracker.mobile.utils.WebServices;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for drawer items, location updates, map readiness, both
 * GoogleApiClient callback sets, billing events, the pay dialog, button clicks and the lost-mobile
 * server check, so most entry points below are callbacks rather than direct calls.
 */
public class TimeLineActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                                com.google.android.gms.location.LocationListener,
                                                                OnMapReadyCallback,
                                                                GoogleApiClient.ConnectionCallbacks,
                                                                GoogleApiClient.OnConnectionFailedListener,
                                                                BillingProcessor.IBillingHandler,OnClickInterface,View.OnClickListener,CheckLostobileInfo{

    /**
     * Set to this at the start of onCreate; configureSignIn, the preference manager and the
     * dialogs read it, so it must be assigned before any of them run.
     */
    public Context mContext;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; a result with any
     * other code falls through the switch and is ignored.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 200;
    /**
     * Null until onMapReady; onConnected and onLocationChanged dereference it, and they can only
     * fire after it is set because the location client is built and connected inside onMapReady.
     */
    private GoogleMap mMap;
    /**
     * mGoogleApiClient serves fused location and is built in onMapReady; mGoogleSignInApiClient is
     * built in configureSignIn with auto-manage and is used to revoke Google access.
     */
    private GoogleApiClient mGoogleApiClient,mGoogleSignInApiClient;
    private LocationRequest mLocationRequest;
    private LatLng mLatLng;
    /**
     * Holds the most recent marker; mMap.clear() removes the old one before each new marker is
     * added, so there is at most one position marker.
     */
    private Marker mCurrLocation;
    /**
     * Obtained in onCreate before loadMap runs, because isLocationEnabled queries it for the GPS
     * and network providers.
     */
    private LocationManager locationManager;

    /**
     * dbLocation and the single reusable Locations instance are created in initObjs.
     */
    private LocationDb dbLocation;
    private Locations locations;
    private SupportMapFragment mapFragment;
    private Button track_online_btn,lost_mobile_btn,add_member_btn,track_lost_button;
    private String OTP_ACTIVITY_SHOW_SPLASH,OTP_ACTIVITY_SHOW_LOGIN;
    private CoordinatorLayout mainVIew;


    /**
     * Created in onCreate with the license key from resources and this activity as handler; it
     * must see activity results first (onActivityResult) and is released in onDestroy.
     */
    private BillingProcessor bp;
    public boolean readyToPurchase = false;
    /**
     * Empty until the PayFormDialog callback in setInAppPurchase fills them just before
     * bp.purchase; onProductPurchased later sends whatever they hold.
     */
    private String imei = "";
    private String city = "";
    private String country = "";
    private String OTP_ACTIVITY_SHOW_REGISTER = "";

    /**
     * Buttons from the pay dialog, kept so the purchase result can be passed back to the dialog
     * via onClickView.
     */
    private Button proceed_btn,invi;
    private FirebaseAuth mAuth;
    /**
     * Explicit intent for LocationTrackerService built in initObjs; loadService and stopService
     * both reuse it, so initObjs must run before either.
     */
    private Intent intent;
    private boolean  isServiceRunning;
    private  NavigationView navigationView;
    /**
     * Created in onCreate; login, loginTrack and checkOnlineMobileResponse read the stored email
     * and name from it.
     */
    private GoogleSignInPrefManager googleSignInPrefManager;
    private TextView userTv, emailuserTv;
    private CircleImageView profileIV;

    private String isContactSendOnServer,contactsPermissionApproved;
    /**
     * A PayFormDialog created in onCreate; onProductPurchased calls onClickView on it with "1"
     * when the server accepts a purchase.
     */
    private OnClickView onClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Built before findViews and the purchase flow, since onProductPurchased may call it.
        onClickView=new PayFormDialog(this,this);
        findViews();
        // Must precede every SharedPref.read and write, including the pay flags below and the flag
        // read in loadService.
        SharedPref.init(this);
        bp = new BillingProcessor(this, getResources().getString(R.string.app_billing_license),this);
        // Creates the service intent and FirebaseAuth instance; loadService at the end of onCreate
        // would start a null intent if this ran later.
        initObjs();
        configureSignIn();
        // loadNavigationDrawer assigns navigationView, and navFindViews reads the header from it,
        // so these two calls cannot be swapped.
        loadNavigationDrawer(toolbar);
        navFindViews();
        googleSignInPrefManager = new GoogleSignInPrefManager(mContext);
        // The header texts are filled only for a logged-in user; otherwise they keep the layout's
        // defaults.
        if(googleSignInPrefManager.getISLogged_IN()) {
            userTv.setText(googleSignInPrefManager.getName());
            emailuserTv.setText(googleSignInPrefManager.getUserEmail());
            // A profile photo exists only for Google or Facebook logins; any other login source
            // hides the image view.
            if (googleSignInPrefManager.getLoginSource().equalsIgnoreCase(Constants.GOOGLE) ||
                    googleSignInPrefManager.getLoginSource().equalsIgnoreCase(Constants.FACEBOOK)) {
                profileIV.setVisibility(View.VISIBLE);
                String uri=googleSignInPrefManager.getPhoto();
                Uri mPhotoUri=Uri.parse(uri);
                // Picasso shows the default app icon while loading and if the photo URI fails to
                // load.
                Picasso.with(mContext).load(mPhotoUri).placeholder(android.R.drawable.sym_def_app_icon)
                        .error(android.R.drawable.sym_def_app_icon).into(profileIV);
            } else {
                profileIV.setVisibility(View.GONE);
            }
        }
        // Must be set before loadMap, whose isLocationEnabled check uses it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Looked up here but read only later, inside onDrawerSlide, so it is set before any slide
        // can happen.
        mainVIew= findViewById(R.id.mainVire);
        // With permission already granted, the map and service start at once; otherwise the same
        // two calls run later from onRequestPermissionsResult if the user grants.
        if (checkPermission()){
            loadMap();
            loadService();
        }else {
            requestPermission();
        }
        // A missing flag shows the lost-mobile button and "true" hides it; any other stored value
        // leaves the layout's visibility unchanged.
        String paySubmitted=SharedPref.read("pay_submitted",null);
        if (paySubmitted==null){
            lost_mobile_btn.setVisibility(View.VISIBLE);
        }else {
            if (paySubmitted.equals("true")){
                lost_mobile_btn.setVisibility(View.GONE);
            }
        }
        // Sync item visibility depends on both the stored sync flag and the pay flag read above.
        setIsSynPrefrence(paySubmitted);
    }

    /**
     * Reads the drawer header views; navigationView must already be assigned by
     * loadNavigationDrawer.
     */
    private void navFindViews() {
        View header =  navigationView.getHeaderView(0);
        userTv = header.findViewById(R.id.usernameTv);
        emailuserTv = header.findViewById(R.id.emailTv);
        profileIV = header.findViewById(R.id.profileImage);
    }

    /**
     * Hides the sync item when "is_sync" is absent and shows it only when "is_sync" exists and
     * paySubmitted is "true"; for example is_sync "true" with paySubmitted null leaves the menu
     * XML default in place. "true".equals avoids a null dereference on paySubmitted.
     */
    private void setIsSynPrefrence(String paySubmitted) {
        String isSync=SharedPref.read("is_sync",null);
        if (isSync==null){
            navigationView.getMenu().findItem(R.id.nav_sync).setVisible(false);
        }else {
            if ("true".equals(paySubmitted)){
                navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * All four buttons share this activity as click listener; onClick tells them apart by view id.
     */
    private void findViews(){
        track_online_btn=findViewById(R.id.track_online_btn);
        lost_mobile_btn=findViewById(R.id.lost_mobile_btn);
        add_member_btn=findViewById(R.id.add_member_btn);
        track_lost_button=findViewById(R.id.track_lost_mobile_btn);
        track_lost_button.setOnClickListener(this);
        lost_mobile_btn.setOnClickListener(this);
        add_member_btn.setOnClickListener(this);
        track_online_btn.setOnClickListener(this);
    }

    /**
     * Builds the hamburger toggle and registers this activity for drawer item selection, assigning
     * navigationView for later lookups.
     */
    private void loadNavigationDrawer(Toolbar toolbar) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the main content by slideOffset times drawer width, so a 280px drawer
                // half open (0.5) pushes the content 140px right; bringing the drawer to front
                // keeps it drawn above the shifted content.
                mainVIew.setTranslationX(slideOffset * drawerView.getWidth());
                drawer.bringChildToFront(drawerView);
                drawer.requestLayout();
            }
        };
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Starts the tracking service only when "app_background_flag" is "on" (any case); a null or
     * other value means no start. The running check prevents a second start of a service already
     * active.
     */
    public void loadService() {
        String flag=SharedPref.read("app_background_flag",null);
        if(flag!=null){
            if(flag.equalsIgnoreCase("on")){
                isServiceRunning= ServiceTools.isServiceRunning(this,LocationTrackerService.class);
                if(!isServiceRunning){
                    startService(intent);
                    SharedPref.write("app_background_flag","on");
                }
            }
        }
    }

    /**
     * The inner stopService(intent) is Activity's one-argument method, not a recursive call to
     * this no-argument method; it runs only if the service is currently running.
     */
    public void stopService() {
        isServiceRunning= ServiceTools.isServiceRunning(this, LocationTrackerService.class);
        if(isServiceRunning){
            stopService(intent);
        }
    }

    /**
     * Creates the objects other methods depend on; the intent must exist before loadService or
     * stopService.
     */
    private void initObjs() {
        dbLocation=new LocationDb(this);
        locations= new Locations();
        mAuth = FirebaseAuth.getInstance();
        intent=new Intent(this, LocationTrackerService.class);
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_register) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, SignUpActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });

        } else if (id == R.id.nav_settings) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, SettingsActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });
        }
        else if (id == R.id.nav_sos) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, SoSActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });
        }
        else if (id == R.id.nav_logout) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logout();
                }
            });

        } else if (id == R.id.nav_add_track_device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginTrack();

                }
            });

        }  else if (id == R.id.nav_Login) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            });

        }  else if (id == R.id.nav_About) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "http://shop.vendor-site.example/mobile-tracking-gps-tracking/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

        } else if (id == R.id.nav_works) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, WorkInfoActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });
        }else if (id == R.id.nav_loacl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, LocalGuidesActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });
        }else if (id == R.id.nav_list) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, LocalGuidesListActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });
        }else if (id == R.id.nav_sync) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-sends the pay details saved by onProductPurchased under "pay_imei",
                    // "pay_city" and "pay_country"; the result arrives in onCLickSync.
                    WebServices.sendAppBillingInfoSyncDetials(TimeLineActivity.this,SharedPref.read("pay_imei",null),
                            SharedPref.read("pay_city",null),SharedPref.read("pay_country",null),new OnClickView() {
                        @Override
                        public void onClickView(String response, Button proceed_btn, Button invi) {
                        }

                        @Override
                        public void onCLickSync(String response) {
                            // "1" means the server now has the data: the sync item is hidden and
                            // "is_sync" is written as null. Any other reply, "3" included, shows
                            // the not-synced dialog and keeps the sync item visible with "is_sync"
                            // set to "true"; every reply hides the lost-mobile button and marks
                            // payment submitted.
                            if(response.equals("1")){
                                CommonUtilites.showDialog(TimeLineActivity.this,
                                        getResources().getString(R.string.pay_response_dialog));
                                lost_mobile_btn.setVisibility(View.GONE);
                                SharedPref.write("pay_submitted","true");
                                SharedPref.write("is_sync",null);
                                navigationView.getMenu().findItem(R.id.nav_sync).setVisible(false);
                            }else {
                                if (response.equals("3")){
                                    CommonUtilites.showDialog(TimeLineActivity.this,
                                            getResources().getString(R.string.pay_response_dialog_not_synced));
                                    lost_mobile_btn.setVisibility(View.GONE);
                                    navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                                    SharedPref.write("pay_submitted","true");
                                    SharedPref.write("is_sync","true");
                                }else {
                                    CommonUtilites.showDialog(TimeLineActivity.this,
                                            getResources().getString(R.string.pay_response_dialog_not_synced));
                                    lost_mobile_btn.setVisibility(View.GONE);
                                    navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                                    SharedPref.write("pay_submitted","true");
                                    SharedPref.write("is_sync","true");
                                }
                            }
                        }
                    });
                }
            });
        }else if (id == R.id.nav_help) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent= new Intent(TimeLineActivity.this, FeedbackActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            });
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the direct-login page in an external browser. The username is the stored email and the
     * password is the first whitespace-separated word of the stored name, so "Ana Maria Lopez"
     * yields "Ana"; both are also stored in Urls and URI-encoded into the query. Nothing happens
     * if email or name is null.
     */
    private void login(){
        String username=googleSignInPrefManager.getUserEmail();
        String name=googleSignInPrefManager.getName();
        if (username!=null&& name!=null){
            String fname = name.split("\\s")[0];
            Urls.setPASSWORD(fname);
            Urls.setUSERNAME(username);
            String url="https://app.vendor-site.example/gps_tracker/login_check_direct_login.php"+
                    "?username="+Uri.encode(Urls.getUSERNAME())+"&"+"password="+Uri.encode(Urls.getPASSWORD());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Same credential building as login, but opens the page for adding a device to track; it also
     * does nothing when email or name is null.
     */
    private void loginTrack() {
        String username=googleSignInPrefManager.getUserEmail();
        String name=googleSignInPrefManager.getName();
        if (username!=null&& name!=null){
            String fname = name.split("\\s")[0];
            Urls.setPASSWORD(fname);
            Urls.setUSERNAME(username);
            String url="https://app.vendor-site.example/gps_tracker/login_check_direct_add.php"+
                    "?username="+Uri.encode(Urls.getUSERNAME())+"&"+"password="+Uri.encode(Urls.getPASSWORD());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

    }

    private void showAds(){
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_gps_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(mInterstitialAd!=null&&mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Asks for confirmation; Yes launches LogInActivity with CLEAR_TASK and NEW_TASK, which
     * removes this and every other activity of the task, while No only closes the dialog.
     */
    private void logout() {
        new AlertDialog.Builder(this)
                .setMessage("Are you Sure You Want to Switch Account")
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        intent= new Intent(TimeLineActivity.this, LogInActivity.class);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK|
                                intent.FLAG_ACTIVITY_NEW_TASK) ;
                        startActivity(intent);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void registerSignOut(){
        final MyProgressDialog myProgressDialog=new MyProgressDialog();
        myProgressDialog.showProgressDialog(mContext,"Signing Out...");
        final Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            public void run() {
                myProgressDialog.removeDialog();
                new GoogleSignInPrefManager(mContext).clear();
                Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK|
                        intent.FLAG_ACTIVITY_NEW_TASK) ;
                startActivity(intent);
                stopService();
                SharedPref.write("imei_online_flag", "0");
                SharedPref.write("app_background_flag","on");
            }
        }, 2000);
    }

    private void signOut() {
        new GoogleSignInPrefManager(mContext).clear();
        mAuth.signOut();
        final MyProgressDialog myProgressDialog=new MyProgressDialog();
        myProgressDialog.showProgressDialog(mContext,"Signing Out...");
        Auth.GoogleSignInApi.revokeAccess(mGoogleSignInApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        myProgressDialog.removeDialog();
                        Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK|
                                intent.FLAG_ACTIVITY_NEW_TASK) ;
                        startActivity(intent);
                        stopService();
                        SharedPref.write("imei_online_flag", "0");
                        SharedPref.write("app_background_flag","on");
                    }
                });
    }

    private void FacebookSignOut() {
        final MyProgressDialog myProgressDialog=new MyProgressDialog();
        myProgressDialog.showProgressDialog(mContext,"Signing Out...");
        if (AccessToken.getCurrentAccessToken() == null) {
            myProgressDialog.removeDialog();
            Toast.makeText(mContext,"Alreday Logout",Toast.LENGTH_SHORT).show();
            // already logged out
        }
        else {
            new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            new GoogleSignInPrefManager(mContext).clear();
                            myProgressDialog.removeDialog();
                            LoginManager.getInstance().logOut();
                            Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK|
                                    intent.FLAG_ACTIVITY_NEW_TASK) ;
                            startActivity(intent);
                            stopService();
                            SharedPref.write("imei_online_flag", "0");
                            SharedPref.write("app_background_flag","on");
                        }
                    }).executeAsync();
        }
    }

    /**
     * The map is requested only when GPS or network location is on; the fragment calls onMapReady
     * asynchronously. Otherwise the user is sent toward system settings.
     */
    private void loadMap(){
        if (isLocationEnabled()){
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }else
        showAlert();
    }

    /**
     * Requests the email scope; enableAutoManage ties the client's connect and disconnect to this
     * activity's lifecycle and reports failures to onConnectionFailed.
     */
    public void configureSignIn()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInApiClient = new GoogleApiClient.Builder(mContext)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleSignInApiClient.connect();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        buildGoogleApiClient();
        mMap.setMyLocationEnabled(true);
        mGoogleApiClient.connect();
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            mMap.clear();
            mLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mLatLng);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            mCurrLocation = mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14.0f));
        }
        // Updates are requested every 5000 ms, accepted as often as every 3000 ms, with balanced
        // power accuracy; each one arrives in onLocationChanged.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000); //5 seconds
        mLocationRequest.setFastestInterval(3000); //3 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    private void addLocationsData(Location mLocation) {
        locations.setLatitude(mLocation.getLatitude());
        locations.setLongitude(mLocation.getLongitude());
        locations.setDateTime(CommonUtilites.convertDateTime(System.currentTimeMillis()));
        dbLocation.addLocations(locations);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * Clears all markers, draws one magenta marker titled with the coordinates, and animates the
     * camera there while keeping the current zoom level.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        mMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mLatLng);
        markerOptions.title("Position" + mLatLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        mCurrLocation = mMap.addMarker(markerOptions);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(mLatLng);
        mMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadMap();
                    loadService();
                } else {
                    stopService();
                    showDialog(this," Please allow in App Settings For Locations");
                }
                break;
        }
    }

    /**
     * The only button dismisses the dialog and finishes the activity, so the screen cannot be used
     * after this message.
     */
    public void showDialog(Context mContext, String error) {
        new AlertDialog.Builder(mContext)
                .setMessage(error)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Tests coarse location only; fine location is requested alongside it but never checked here.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the system says a rationale should be shown, no request is made: the closing dialog
     * appears and the service stops. Otherwise both coarse and fine location are requested and the
     * answer comes to onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showDialog(this," Please allow in App Settings For Locations");
            stopService();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, PERMISSION_REQUEST_CODE_LOCATION);
        }
    }

    /**
     * The positive button opens the system location settings screen; Cancel just closes the
     * dialog.
     */
    private void showAlert() {
        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });
        dialog.show();
    }

    /**
     * True if either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled(){
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
           WebServices.sendAppBillingInfo(this, imei, city, country, proceed_btn, invi, new OnClickView() {
               @Override
               public void onClickView(String response, Button proceed_btn, Button invi) {
                   SharedPref.write("pay_city",city);
                   SharedPref.write("pay_imei",imei);
                   SharedPref.write("pay_country",country);
                   // "1" hides the lost-mobile button, tells the pay dialog it succeeded and marks
                   // payment submitted. Any other reply, "3" included, shows the not-synced
                   // dialog, reveals the sync item and sets "is_sync" to "true" so the item stays
                   // visible on later launches.
                   if(response.equals("1")){
                       CommonUtilites.showDialog(TimeLineActivity.this,
                               getResources().getString(R.string.pay_response_dialog));
                       lost_mobile_btn.setVisibility(View.GONE);
                       onClickView.onClickView("1",proceed_btn,invi);
                       SharedPref.write("pay_submitted","true");
                   }else {
                       if (response.equals("3")){
                           CommonUtilites.showDialog(TimeLineActivity.this,
                                   getResources().getString(R.string.pay_response_dialog_not_synced));
                           lost_mobile_btn.setVisibility(View.GONE);
                           navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                           SharedPref.write("pay_submitted","true");
                           SharedPref.write("is_sync","true");
                       }else {
                           CommonUtilites.showDialog(TimeLineActivity.this,
                                   getResources().getString(R.string.pay_response_dialog_not_synced));
                           lost_mobile_btn.setVisibility(View.GONE);
                           navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                           SharedPref.write("pay_submitted","true");
                           SharedPref.write("is_sync","true");
                       }

                   }
               }

               @Override
               public void onCLickSync(String response) {

               }
           });
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        CommonUtilites.showDialog(this,getResources().getString(R.string.pay_error_dialog));
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onClickInterface(String city, String country, String imei, Button proceed_btn, Button invi) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.track_online_btn:
                if (CommonUtilites.isNetworkAvailable(mContext)){
                    login();
                }
                break;
            case R.id.lost_mobile_btn:
                    setInAppPurchase();
                break;
            case R.id.add_member_btn:
                    loginTrack();
                break;
            case R.id.track_lost_mobile_btn:
                if (CommonUtilites.isNetworkAvailable(this)) {
                    WebServices.CheckLostMobileOnline(this,this);
                } else
                    CommonUtilites.showToast(this, "Internet Not Connected");
                break;
            default:
                break;
        }
    }

    /**
     * The form values are copied into fields before bp.purchase because the purchase result
     * arrives later, through BillingProcessor, in onProductPurchased, which reads them from there.
     */
    private void setInAppPurchase() {
        PayFormDialog payFormDialog=new PayFormDialog(this, new OnClickInterface() {
            @Override
            public void onClickInterface(String city, String country, String imei, Button proceed_btn, Button invi) {
                TimeLineActivity.this.imei=imei;
                TimeLineActivity.this.city=city;
                TimeLineActivity.this.country=country;
                TimeLineActivity.this.proceed_btn=proceed_btn;
                TimeLineActivity.this.invi=invi;
                bp.purchase(TimeLineActivity.this, getResources().getString(R.string.in_app_billing_product_id));
            }
        });
        payFormDialog.showPayDialog();
    }

    @Override
    public void checkOnlineMobileResponse(String response, MyProgressDialog myProgressDialog) {
        if (response.equals("1")) {
            String username=googleSignInPrefManager.getUserEmail();
            String name=googleSignInPrefManager.getName();
            if (username!=null && name!=null){
                String fname = name.split("\\s")[0];
                Urls.setPASSWORD(fname);
                Urls.setUSERNAME(username);
                String url="https://app.vendor-site.example/gps_tracker/login_check_direct_lost.php"+
                        "?username="+Uri.encode(Urls.getUSERNAME())+"&"+"password="+Uri.encode(Urls.getPASSWORD());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            myProgressDialog.removeDialog();
        }else if(response.equals("2")) {
            myProgressDialog.removeDialog();
            showDialogForLostMobile(this, "Sorry your device is not registered .Please Register First To Track Your Lost Mobile");

        } else if (response.equals("3")) {
            myProgressDialog.removeDialog();
            showToast("Please Try Again");
        } else if (response.equals("4")) {
            myProgressDialog.removeDialog();
            showToast("Please Register First");
        }
    }
    @Override
    public void checkOnlineMobileError(String message, MyProgressDialog myProgressDialog) {
        myProgressDialog.removeDialog();
        if (message.contains("com.android.volley.TimeoutError")) {
            showToast("Somethingh Went Wrong Please Try Again!");
        } else if (message.contains("com.android.volley.NoConnectionError")) {
            showToast("Somethingh Went Wrong Please Try Again!");
        } else {
            showToast("Somethingh Went Wrong Please Try Again!");
        }
    }

    /**
     * Register opens the purchase form through setInAppPurchase, the same path as the lost-mobile
     * button; Cancel only dismisses.
     */
    public void showDialogForLostMobile(Context mContext, String error) {
        new AlertDialog.Builder(mContext)
                .setMessage(error)
                .setPositiveButton("Register", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setInAppPurchase();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
