/*
 * Rebuilds a ModuleAvailabilityResponse from a Parcel in the safe-parcel field layout. The object
 * header gives the end position, fields are read by id until that point, and the result is built
 * from whatever values were found.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator<ModuleAvailabilityResponse> {
  @Override
  public final ModuleAvailabilityResponse createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These stay false and 0 if the parcel lacks field 1 or field 2.
    boolean modulesAvailable = false;
    int availabilityStatus = 0;
    while(parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        // Unknown field ids are skipped rather than rejected, so extra fields do not stop
        // decoding.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
        case 1:
          modulesAvailable = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 2:
          availabilityStatus = SafeParcelReader.readInt(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ModuleAvailabilityResponse(modulesAvailable, availabilityStatus);
  }

  @Override
  public final ModuleAvailabilityResponse[] newArray(int size) {
    return new ModuleAvailabilityResponse[size];
  }
}
