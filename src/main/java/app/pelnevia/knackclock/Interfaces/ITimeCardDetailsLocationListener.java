/*
 * Callbacks for time-card details. One receives coordinates, an address and an integer status. The
 * other three each receive the time-card model to edit, delete or approve.
 */
package app.pelnevia.knackclock.Interfaces;

import app.pelnevia.knackclock.ModelClass.ModelClassTimeCardDetails;

public interface ITimeCardDetailsLocationListener {
    void onLocationClick(String latitude, String longitude, String address, int status);
    void onEditTimeClicked(ModelClassTimeCardDetails timeCard);
    void onDeleteTimeClicked(ModelClassTimeCardDetails timeCard);
    void onApprovedTimeClicked(ModelClassTimeCardDetails timeCard);
}
