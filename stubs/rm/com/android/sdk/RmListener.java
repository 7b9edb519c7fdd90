package rm.com.android.sdk;

/**
 * Stand-in for the RevMob SDK's callbacks: not the real SDK. Called on the main thread.
 */
public class RmListener {

    /**
     * Answers a cache request.
     */
    public interface Cache {

        void onRmAdReceived();

        void onRmAdNotReceived(String error);
    }

    /**
     * Follows one ad handed out by Rm.getNativeCustom.
     */
    public interface Get {

        void onRmAdDisplayed();

        void onRmAdFailed(String error);

        void onRmAdDismissed();

        void onRmAdClicked();
    }
}
