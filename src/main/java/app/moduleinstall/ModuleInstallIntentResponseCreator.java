/*
 * Rebuilds a ModuleInstallIntentResponse from a safe-parcel Parcel whose only recognized field, id
 * 1, holds a PendingIntent. Other fields are skipped, and the intent stays null if field 1 is
 * absent.
 */
package app.moduleinstall;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator<ModuleInstallIntentResponse> {
  @Override
  public final ModuleInstallIntentResponse createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    PendingIntent intent = null;
    while(parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      if (SafeParcelReader.getFieldId(header) != 1) {
        SafeParcelReader.skipUnknownField(parcel, header);
        continue;
      }
      // If field 1 appears more than once, the last copy wins.
      intent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
    }
    // Checks that the reads stopped exactly at the end position taken from the header.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ModuleInstallIntentResponse(intent);
  }

  @Override
  public final ModuleInstallIntentResponse[] newArray(int size) {
    return new ModuleInstallIntentResponse[size];
  }
}
