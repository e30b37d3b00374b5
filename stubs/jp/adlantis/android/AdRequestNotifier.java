// Stand-in for the AdLantis SDK's ad request source, as handed to an IconAdListener.
package jp.adlantis.android;

public interface AdRequestNotifier {
}
