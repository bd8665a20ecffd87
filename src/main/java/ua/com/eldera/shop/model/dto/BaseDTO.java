/*
 * Abstract base for data objects that must be Android Parcelable; it adds no members of its own.
 */
package ua.com.eldera.shop.model.dto;

import android.os.Parcelable;

public abstract class BaseDTO implements Parcelable {
}
