/*
 * Holds the style of one text sticker (text, colors, opacity, shadow, border, font, background,
 * alignment, spacing and size) and carries it between Android components as a Parcelable.
 * cloneProperty copies the style into a new object. equals and hashCode both work on the same
 * fifteen style fields. writeToParcel and the Parcel constructor must list the fields in exactly
 * the same order. id, addTime and typeface are left out of comparison, and typeface is also not
 * parceled.
 */
package com.syrovio.editor.editor.database.entity;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class TextStickerEntity implements Parcelable
{
  /**
   * Source-retained IntDef, so lint checks that backgroundType holds only NONE or COLOR; it adds
   * no check at run time.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({TextBackgroundType.NONE, TextBackgroundType.COLOR})
  public @interface TextBackgroundType
  {
    int NONE = 0;
    int COLOR = 1;
  }

  public long id;

  public long addTime;

  public String text = null;

  @ColorInt
  public int textColor = 0xFFFFFFFF;
  public int textOpacity = 255;

  public float shadowRadius = 0f;
  @ColorInt
  public int shadowColor = 0xFF000000;
  @ColorInt
  public int borderColor = 0xFF000000;
  public float borderSize = 0;
  /**
   * Defaults to -1; equals and hashCode compare fontId, not typeface.
   */
  public long fontId = -1;
  /**
   * Not parceled, so an entity rebuilt from a Parcel has a null typeface.
   */
  public Typeface typeface;
  @TextBackgroundType
  public int backgroundType = TextBackgroundType.NONE;
  /**
   * Parceled and cloned but left out of equals and hashCode, so two entities that differ only in
   * size compare equal.
   */
  public int size = 20;
  @ColorInt
  public int backgroundColor;
  public int backgroundShape = -1;
  /**
   * The Parcel constructor keeps this ALIGN_CENTER initializer when no ordinal matches, so the
   * field stays non-null.
   */
  @NonNull
  public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

  public float lineSpace;
  public float letterSpace;
  public long stickerId;

  public TextStickerEntity()
  {
  }

  /**
   * Copies every style field plus stickerId into a new entity. id and addTime stay 0, and typeface
   * is shared by reference rather than duplicated.
   */
  public TextStickerEntity cloneProperty()
  {
    TextStickerEntity entity = new TextStickerEntity();
    entity.text = text;
    entity.shadowRadius = shadowRadius;
    entity.textColor = textColor;
    entity.alignment = alignment;
    entity.textOpacity = textOpacity;
    entity.shadowColor = shadowColor;
    entity.borderColor = borderColor;
    entity.borderSize = borderSize;
    entity.fontId = fontId;
    entity.typeface = typeface;
    entity.backgroundType = backgroundType;
    entity.size = size;
    entity.backgroundColor = backgroundColor;
    entity.backgroundShape = backgroundShape;
    entity.lineSpace = lineSpace;
    entity.letterSpace = letterSpace;
    entity.stickerId = stickerId;
    return entity;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    // Matches the exact class rather than using instanceof, so a subclass instance never equals a
    // TextStickerEntity.
    if (o == null || TextStickerEntity.class != o.getClass())
    {
      return false;
    }
    TextStickerEntity that = (TextStickerEntity) o;
    // Float.compare makes NaN equal NaN and keeps 0f apart from -0f, which agrees with how the
    // boxed Float values hash in hashCode.
    return textColor == that.textColor &&
        textOpacity == that.textOpacity &&
        Float.compare(that.shadowRadius, shadowRadius) == 0 &&
        shadowColor == that.shadowColor &&
        borderColor == that.borderColor &&
        Float.compare(that.borderSize, borderSize) == 0 &&
        backgroundType == that.backgroundType &&
        backgroundColor == that.backgroundColor &&
        backgroundShape == that.backgroundShape &&
        Float.compare(that.lineSpace, lineSpace) == 0 &&
        Float.compare(that.letterSpace, letterSpace) == 0 &&
        Objects.equals(text, that.text) &&
        Objects.equals(fontId, that.fontId) &&
        alignment == that.alignment &&
        stickerId == that.stickerId
        ;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same fifteen fields that equals compares, so equal entities always hash alike.
    return Objects
        .hash(text, textColor, textOpacity, shadowRadius, shadowColor, borderColor, borderSize, fontId,
            backgroundType, backgroundColor, backgroundShape, lineSpace, letterSpace, alignment, stickerId);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // The write order is the wire format: the Parcel constructor reads the values back in this
    // exact sequence, so a new field must go at the same position in both.
    dest.writeLong(this.id);
    dest.writeLong(this.addTime);
    dest.writeString(this.text);
    dest.writeInt(this.textColor);
    dest.writeInt(this.textOpacity);
    dest.writeFloat(this.shadowRadius);
    dest.writeInt(this.shadowColor);
    dest.writeInt(this.borderColor);
    dest.writeFloat(this.borderSize);
    dest.writeLong(this.fontId);
    dest.writeInt(this.backgroundType);
    dest.writeInt(this.backgroundColor);
    dest.writeInt(this.backgroundShape);

    dest.writeFloat(this.lineSpace);
    dest.writeFloat(this.letterSpace);
    // Alignment travels as its enum ordinal, and the reader maps it back by scanning the values.
    dest.writeInt(this.alignment.ordinal());
    dest.writeInt(this.size);
    dest.writeLong(this.stickerId);
  }

  public TextStickerEntity(Parcel in)
  {
    this.id = in.readLong();
    this.addTime = in.readLong();
    this.text = in.readString();
    this.textColor = in.readInt();
    this.textOpacity = in.readInt();
    this.shadowRadius = in.readFloat();
    this.shadowColor = in.readInt();
    this.borderColor = in.readInt();
    this.borderSize = in.readFloat();
    this.fontId = in.readLong();
    this.backgroundType = in.readInt();
    this.backgroundColor = in.readInt();
    this.backgroundShape = in.readInt();

    this.lineSpace = in.readFloat();
    this.letterSpace = in.readFloat();
    // Field initializers run before this body, so an ordinal that matches no value leaves
    // alignment at ALIGN_CENTER. For example, 2 maps to ALIGN_CENTER.
    int orinal = in.readInt();
    for (Layout.Alignment value : Layout.Alignment.values())
    {
      if (value.ordinal() == orinal)
      {
        this.alignment = value;
      }
    }
    this.size = in.readInt();
    this.stickerId = in.readLong();
  }

  /**
   * Lets Android rebuild single entities and arrays from a Parcel through the Parcel constructor.
   */
  public static final Creator<TextStickerEntity> CREATOR = new Creator<TextStickerEntity>()
  {
    @Override
    public TextStickerEntity createFromParcel(Parcel source)
    {
      return new TextStickerEntity(source);
    }

    @Override
    public TextStickerEntity[] newArray(int size)
    {
      return new TextStickerEntity[size];
    }
  };
}
