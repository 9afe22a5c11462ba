/*
 * Callbacks that receive either an image URL string, or a name, string coordinates and an integer
 * geofence value.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IDashboardImageListener {
    void selectedImage(String imgUrl);
    void onLocationClick(String empName,String latitude, String longitude,int inGeofence);
}
