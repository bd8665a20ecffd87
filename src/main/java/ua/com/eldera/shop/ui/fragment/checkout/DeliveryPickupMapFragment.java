/*
 * Shows the pickup points for the current grouped order's delivery service as clustered map
 * markers and returns the one the user confirms. onViewCreated requests the map from a child map
 * fragment. onMapReady builds the cluster manager, adds an item per pickup and, once the map has
 * loaded, moves the camera to them. A first tap on a marker selects it, and a second tap on the
 * same marker writes its id into the order's delivery and finishes the activity with that delivery
 * as the result.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class DeliveryPickupMapFragment extends BaseFragmentNew implements OnMapReadyCallback, ClusterManager.OnClusterItemClickListener<DeliveryPickupMapFragment.PickupItem> {

  private CheckoutDataNew mCheckoutData;
  private List<Pickup> mPickups;
  private ClusterManager<PickupItem> mClusterManager;
  private PickupItem mSelectedPickup;

  public static Fragment newInstance(CheckoutDataNew checkoutData) {
    Fragment fragment = new DeliveryPickupMapFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(CheckoutDataNew.class.getSimpleName(), checkoutData);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mCheckoutData = (CheckoutDataNew) getArguments().getSerializable(CheckoutDataNew.class.getSimpleName());
    mPickups = mCheckoutData.getAvailablePickups(mCheckoutData.getCurrentGroupedOrderId(), mCheckoutData.getCurrentGroupedOrder().getDelivery().getServiceId());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_delivery_map, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The map fragment is found among child fragments by id, so it must be part of this fragment's
    // layout; onMapReady runs once the map is available.
    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.f_map);
    mapFragment.getMapAsync(this);
  }

  @Override
  public void onMapReady(final GoogleMap googleMap) {
    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
    // A one-element array lets the load callback below read a flag that the loop sets in this
    // method.
    final boolean[] hasBounds = {false};

    mClusterManager = new ClusterManager<PickupItem>(getActivity(), googleMap);
    mClusterManager.setRenderer(new PickupRenderer(getActivity(), googleMap, mClusterManager));
    // The cluster manager receives camera-idle and marker-click events so it can recluster on zoom
    // and route taps on single items to onClusterItemClick.
    googleMap.setOnCameraIdleListener(mClusterManager);
    googleMap.setOnMarkerClickListener(mClusterManager);
    mClusterManager.setOnClusterItemClickListener(this);

    for (Pickup pickup : mPickups) {
      // Coordinates are taken as latitude then longitude; only pickups with both values above zero
      // widen the bounds, but every pickup still gets a map item.
      Double lat = Double.valueOf(pickup.getCoordinates()[0]);
      Double lng = Double.valueOf(pickup.getCoordinates()[1]);
      if (lat > 0 && lng > 0) {
        builder.include(new LatLng(lat, lng));
        hasBounds[0] = true;
      }
      PickupItem offsetItem = new PickupItem(pickup);
      mClusterManager.addItem(offsetItem);
    }
    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
      @Override
      public void onMapLoaded() {
        CameraUpdate cu;
        // Camera moves wait until the map has loaded. A single pickup is zoomed to level 15 around
        // it, several are fitted into the bounds with a small margin, and with no positive
        // coordinates the camera stays where it is.
        if (mPickups.size() == 1) { //one pickup
          Double lat = Double.valueOf(mPickups.get(0).getCoordinates()[0]);
          Double lng = Double.valueOf(mPickups.get(0).getCoordinates()[1]);
          cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f);
        } else if (hasBounds[0]) { //all pickups
          cu = CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getDimensionPixelSize(R.dimen.margin_small));
        } else {
          return;
        }
        googleMap.moveCamera(cu);
      }
    });
  }

  @Override
  public boolean onClusterItemClick(PickupItem pickupItem) {
    // Positions are compared by reference, so only a repeat tap on the same item, whose position
    // object never changes, confirms it; a tap on another item just becomes the new selection.
    if (mSelectedPickup!= null && mSelectedPickup.getPosition() == pickupItem.getPosition()) {
      mCheckoutData.getCurrentGroupedOrder().getDelivery().setSelfReceiptId(pickupItem.getSelfReceiptId());
      Intent intent = new Intent();
      intent.putExtra(CheckoutDataNew.OrderItem.Delivery.class.getSimpleName(), mCheckoutData.getCurrentGroupedOrder().getDelivery());
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
    mSelectedPickup = pickupItem;
    // Returning false keeps the map's default marker behaviour, such as showing the info window.
    return false;
  }

  public class PickupItem implements ClusterItem {
    private final LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private int mSelfReceiptId;
    private String mType;

    /**
     * Position, title, snippet, id and type are copied from the pickup once; the title is its
     * number and the snippet its address.
     */
    public PickupItem(Pickup pickup) {
      Double lat = Double.valueOf(pickup.getCoordinates()[0]);
      Double lng = Double.valueOf(pickup.getCoordinates()[1]);
      mPosition = new LatLng(lat, lng);
      mTitle = pickup.getNumber();
      mSnippet = pickup.getAddress();
      mSelfReceiptId = pickup.getId();
      mType = pickup.getType();
    }

    @Override
    public LatLng getPosition() {
      return mPosition;
    }

    public String getTitle() {
      return mTitle;
    }

    public String getSnippet() {
      return mSnippet;
    }

    public int getSelfReceiptId() {
      return mSelfReceiptId;
    }

    public String getType() {
      return mType;
    }
  }

  public class PickupRenderer extends DefaultClusterRenderer<PickupItem> {
    public PickupRenderer(Context context, GoogleMap map, ClusterManager<PickupItem> clusterManager) {
      super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(PickupItem pickup, MarkerOptions markerOptions) {
      // Marker hue follows the pickup type: red for office, yellow for mini_office, green for both
      // pochtomat types, blue for cargo_office, and red for any other type.
      BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(0.0f);
      switch (pickup.getType()) {
        case "office":
          bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(0.0f);
          break;
        case "mini_office":
          bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(60.0f);
          break;
        case "pochtomat":
        case "pochtomat_privatbank":
          bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(120.0f);
          break;
        case "cargo_office":
          bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(240.0f);
          break;
      }
      // Title and snippet fill the marker's info window, which appears on the first tap.
      markerOptions.title(pickup.getTitle()).snippet(pickup.getSnippet()).icon(bitmapDescriptor).alpha(0.9f);
    }
  }
}
