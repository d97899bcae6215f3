package eu.europa.emsa.ims.helper;

import eu.europa.emsa.ims.model.eventbus.event.OnAPICallEvent;
import eu.europa.emsa.ims.model.eventbus.event.OnAPICallFinishedEvent;
import eu.europa.emsa.ims.model.eventbus.event.OnInitializedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Static wrapper around the default EventBus, plus two counters that turn the initialization and
 * API-call lifecycles into sticky events.
 */
public class BusHelper {
    private static String TAG = "BusHelper";
    private static int apiCallCount = 0;
    private static int onInitializedSent = 0;
    /**
     * Number of OnInitialized calls needed before the sticky OnInitializedEvent is posted.
     */
    private static int initializationCount = 1; //used to wait for more than one call of OnInitialized
    private static EventBus instance;

    private static EventBus getBus() {
        if (instance == null) {
            instance = EventBus.getDefault();
        }
        return instance;
    }

    public static void post(Object o) {
        getBus().post(o);
    }

    public static void postSticky(Object o) {
        getBus().postSticky(o);
    }

    public static void removeSticky(Class<?> sClass) {
        getBus().removeStickyEvent(sClass);
    }

    /**
     * EventBus throws when the subscriber is already registered or has no subscriber methods; here
     * that is only logged.
     */
    public static void eventBusRegister(Object o) {
        try {
            getBus().register(o);
        } catch (EventBusException ebe) {
            LogHelper.info(TAG, ebe.getMessage());
        }
    }

    public static void eventBusUnregister(Object o) {
        getBus().unregister(o);
    }

    public static Object getSticky(Class<?> sClass) {
        return getBus().getStickyEvent(sClass);
    }

    /**
     * Set this before the first OnInitialized call. The check is equality, so a value below the
     * calls already made means the event is never posted.
     */
    public static void setInitializationCount(int initializationCount) {
        BusHelper.initializationCount = initializationCount;
    }

    /**
     * Reflects whether the sticky event is present, not the counter.
     */
    public static boolean isInitialized(){
        Object object = getSticky(OnInitializedEvent.class);
        return object != null;
    }

    /**
     * Post an OnInitialized Event to Bus if it is the last instance waiting.
     */
    public static void OnInitialized() {
        onInitializedSent++;
        LogHelper.debug("BusHelper", "OnInitialized Count " + onInitializedSent);
        // Equality rather than >= posts the event once; later calls only raise the counter.
        if(onInitializedSent == initializationCount) {
            BusHelper.postSticky(new OnInitializedEvent()); // SEMAPHORE IS DOWN
            LogHelper.debug("BusHelper", "OnInitialized Event Send");
        }
    }

    public static boolean hasAPICall() {
        Object object = getSticky(OnAPICallEvent.class);
        return object != null;
    }

    /**
     * Process started the call to the API.
     * If apiCallCount = 0 post an OnAPICallEvent to the Bus.
     * Increase apiCallCount.
     */
    public static void onApiCall() {
        // Only the 0 to 1 step posts, so overlapping calls share one sticky OnAPICallEvent.
        if(apiCallCount==0) {
            postSticky(new OnAPICallEvent()); // SEMAPHORE IS UP
            LogHelper.debug("BusHelper", "onApiCall Event Send");
        }
        apiCallCount++;
        LogHelper.debug("BusHelper", "onApiCall Count " + apiCallCount);
    }

    /**
     * Process finished the call to the API.
     * If this is the last pending call, remove the OnAPICallEvent and post an OnAPICallFinishedEvent to the Bus.
     * Decrease apiCallCount.
     */
    public static void onApiCallFinished() {
        // Each finish must pair with an onApiCall. With two calls in flight the count is 2: the
        // first finish leaves 1 and keeps the sticky event, the second removes it and posts
        // OnAPICallFinishedEvent.
        if(BusHelper.apiCallCount==1) {
            removeSticky(OnAPICallEvent.class);
            post(new OnAPICallFinishedEvent()); // SEMAPHORE IS DOWN
            LogHelper.debug("BusHelper", "onApiCallFinished Event Send");
        }
        apiCallCount--;
        LogHelper.debug("BusHelper", "onApiCallFinished Count " + apiCallCount);
    }
}
