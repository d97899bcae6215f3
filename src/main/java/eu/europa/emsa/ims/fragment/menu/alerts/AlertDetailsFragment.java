/*
 * Shows the details of one alert that arrives through the fragment arguments as a Parcelable:
 * onCreate reads it back, and onCreateView inflates the layout, binds the views, fills them from
 * the alert and its vessel, then attaches click handlers. Tapping the location text or the
 * location icon posts an AlertLocationAction carrying the alert through BusHelper, and the back
 * button defers to the activity's back handling. The fragment registers with the event bus in
 * onStart and unregisters in onStop. Vessel lines and the flag image are filled only when the
 * alert has a vessel.
 */
package eu.europa.emsa.ims.fragment.menu.alerts;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.alert.AlertOsb;
import eu.europa.emsa.ims.eventBus.action.AlertLocationAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.map.MapUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AlertDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlertDetailsFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the alert, and onCreate, which reads it back.
     */
    private static final String ARG_ALERT = "arg_alert";

    /**
     * Read from the arguments in onCreate, which runs before onCreateView, so setInfo can use it.
     */
    private AlertOsb mAlert;
    /**
     * Set in onCreateView before initialization and createListeners run, since both look up child
     * views from it.
     */
    private View mView;

    private TextView mTitle;
    private TextView mTimeStamp;
    private TextView mType;
    private TextView mLocation;
    private TextView mBeginTime;
    private TextView mEndTime;
    private TextView mImDate;
    private TextView mMmsi;
    private TextView mImo;
    private TextView mCallSign;
    private TextView mVesselName;
    private ImageView mVesselFlagImageView;
    private String mParam2;

    /**
     * onButtonPressed forwards only when this is non-null, and onDetach resets it to null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment
     * @param alert the alert to show
     * @return A new instance of fragment AlertDetailsFragment.
     */
    public static AlertDetailsFragment newInstance(AlertOsb alert) {
        // Keeping the alert in the arguments Bundle rather than a field lets a fragment the system
        // re-creates get the same alert back in onCreate.
        AlertDetailsFragment fragment = new AlertDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ALERT, alert);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus events reach this fragment only while it is
        // started.
        BusHelper.eventBusRegister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.eventBusUnregister(this);
    }

    /**
     * The system re-creates fragments through this no-argument constructor, which is why the alert
     * is passed through the arguments and not through a constructor.
     */
    public AlertDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAlert = getArguments().getParcelable(ARG_ALERT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.menu_alert_details_fragment, container, false);
        // initialization must come first, because setInfo and createListeners use the view fields
        // it sets.
        initialization();
        setInfo();
        createListeners();
        return mView;
    }

    private void initialization() {
        mTitle = (TextView) mView.findViewById(R.id.alert_id);

        mTimeStamp = (TextView) mView.findViewById(R.id.tv_ims_timestamp);
        mType = (TextView) mView.findViewById(R.id.value_type);
        mLocation = (TextView) mView.findViewById(R.id.value_event_location);
        mBeginTime = (TextView) mView.findViewById(R.id.value_start_date);
        mEndTime = (TextView) mView.findViewById(R.id.value_end_date);
        // Filled with the vessel's id string in setInfo, not with a date.
        mImDate = (TextView) mView.findViewById(R.id.value_timestamp);

        mMmsi = (TextView) mView.findViewById(R.id.value_mmsi);
        mImo = (TextView) mView.findViewById(R.id.value_imo);
        mCallSign = (TextView) mView.findViewById(R.id.value_call_sign);

        mVesselName = (TextView) mView.findViewById(R.id.textView_vessel_name_value);
        mVesselFlagImageView = (ImageView) mView.findViewById(R.id.imageView_flag_state);
    }

    private void setInfo() {
        mTitle.setText(mAlert.getAlertId());

        mType.setText(mAlert.getEventCode());

        // Latitude and longitude each pass through MapUtils's cardinal formatters and are joined
        // with " , " on one line.
        mLocation.setText(MapUtils.getLatitudeCardinal(mAlert.getLatitude()) +
                " , " + MapUtils.getLongitudeCardinal(mAlert.getLongitude()));

        // The stored time string is shown as it is, with " UTC" appended.
        mBeginTime.setText(mAlert.getStartTime() + " UTC");
        mEndTime.setText(mAlert.getEndTime() + " UTC");

        // An alert without a vessel shows no vessel lines.
        if (mAlert.getVessel() == null) return;
        mImDate.setText(mAlert.getVessel().getIdString());
        mMmsi.setText(mAlert.getVessel().getMmsiString());
        mImo.setText(mAlert.getVessel().getImoString());
        mCallSign.setText(mAlert.getVessel().getCallSign());

        mVesselName.setText(mAlert.getVessel().getShipName());

        String flagState = mAlert.getVessel().getFlagState();
        if ( flagState!=null && !flagState.isEmpty() ) {
            // The drawable name comes from the flag state: for example, "FR" becomes "ic_fr".
            String drawable = "ic_" + flagState.toLowerCase();
            int flagResId = getFlagDrawable(drawable);
            // getIdentifier returns 0 when no drawable has that name, so an unknown flag leaves
            // the image view as the layout set it.
            if (flagResId != 0) {
                Picasso.with(getActivity()).load(flagResId).into(mVesselFlagImageView);
            }
        }
    }

    private void createListeners() {

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole alert goes into the action, so a subscriber gets its position without
                // a further lookup.
                BusHelper.post(new AlertLocationAction(mAlert));
            }
        });

        // The icon posts the same action as the location text, so both taps have the same effect.
        ImageView geolocation_icon = (ImageView) mView.findViewById(R.id.iv_alert_location);
        geolocation_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new AlertLocationAction(mAlert));
            }
        });

        //Button back
        mView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private int getFlagDrawable(String drawable) {
        // Resolves a drawable by name in the app's own package. It needs an attached activity, so
        // it can only run while the fragment is attached.
        return getActivity().getResources().getIdentifier(drawable, "drawable", getActivity().getPackageName());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for interactions in this fragment to be communicated
     * to the host.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
