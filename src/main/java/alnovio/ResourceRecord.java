/*
 * Decodes a binary resource record from a DataInput in two stages. The constructor reads only the
 * header: kind, tag, the two timestamps, and the path, title and description with their lengths
 * and flags. readBody must be called later on the same stream, positioned right after the header,
 * to read the author, summary and note strings and then the geometry, sprite, color, animation,
 * hit-box, sound and tile integers. The loaded flag tells whether that second stage has finished.
 */
package alnovio;

import java.io.DataInput;
import java.io.IOException;

final class ResourceRecord extends BinaryRecord {
   byte kind;
   String tag;
   long createdTime;
   long modifiedTime;
   String path;
   int pathLength;
   int flags;
   String title;
   int titleLength;
   int count;
   String description;
   int descriptionLength;
   int size;
   String author;
   int authorLength;
   int authorFlags;
   String summary;
   int summaryLength;
   int summaryFlags;
   String note;
   int noteLength;
   int noteFlags;
   int width;
   int height;
   int left;
   int top;
   int right;
   int bottom;
   int gridX;
   int gridY;
   int frameCount;
   int frameRate;
   int spriteId;
   int spriteX;
   int spriteY;
   int offsetX;
   int offsetY;
   int scaleX;
   int scaleY;
   int rotation;
   int alpha;
   int colorR;
   int colorG;
   int colorB;
   int colorA;
   int layer;
   int zOrder;
   int animStart;
   int animEnd;
   int hitX;
   int hitY;
   int hitWidth;
   int hitHeight;
   int soundId;
   int soundVolume;
   int tileX;
   int tileY;
   int tileFlags;
   boolean loaded;

   ResourceRecord() {
   }

   /**
    * Leaves every body field at its default, and loaded false, until readBody runs.
    */
   ResourceRecord(DataInput in) throws IOException {
		this.readHeader(in);
	}

	/**
	 * Field order must match the stream byte for byte, because reading out of order or skipping a
	 * value shifts every later field. A stream that ends early throws EOFException partway
	 * through, leaving some body fields set while loaded stays false.
	 */
	final void readBody(DataInput in) throws IOException {
		this.author = in.readUTF();
		this.authorLength = in.readUnsignedShort();
		this.authorFlags = in.readInt();
		this.summary = in.readUTF();
		this.summaryLength = in.readUnsignedShort();
		this.summaryFlags = in.readInt();
		this.note = in.readUTF();
		this.noteLength = in.readUnsignedShort();
		this.noteFlags = in.readInt();
		this.width = in.readInt();
		this.height = in.readInt();
		this.left = in.readInt();
		this.top = in.readInt();
		this.right = in.readInt();
		this.bottom = in.readInt();
		this.gridX = in.readInt();
		this.gridY = in.readInt();
		this.frameCount = in.readInt();
		this.frameRate = in.readInt();
		this.spriteId = in.readInt();
		this.spriteX = in.readInt();
		this.spriteY = in.readInt();
		this.offsetX = in.readInt();
		this.offsetY = in.readInt();
		this.scaleX = in.readInt();
		this.scaleY = in.readInt();
		this.rotation = in.readInt();
		this.alpha = in.readInt();
		this.colorR = in.readInt();
		this.colorG = in.readInt();
		this.colorB = in.readInt();
		this.colorA = in.readInt();
		this.layer = in.readInt();
		this.zOrder = in.readInt();
		this.animStart = in.readInt();
		this.animEnd = in.readInt();
		this.hitX = in.readInt();
		this.hitY = in.readInt();
		this.hitWidth = in.readInt();
		this.hitHeight = in.readInt();
		this.soundId = in.readInt();
		this.soundVolume = in.readInt();
		this.tileX = in.readInt();
		this.tileY = in.readInt();
		this.tileFlags = in.readInt();
		// Set last, so it becomes true only after every body value was read without an exception.
		this.loaded = true;
	}

	/**
	 * Each readUTF consumes a two-byte length and then that many bytes of modified UTF-8. Each
	 * readUnsignedShort yields 0 to 65535, so the length fields are never negative.
	 */
	void readHeader(DataInput in) throws IOException {
		this.kind = in.readByte();
		this.tag = in.readUTF();
		this.createdTime = in.readLong();
		this.modifiedTime = in.readLong();
		this.path = in.readUTF();
		this.pathLength = in.readUnsignedShort();
		this.flags = in.readInt();
		this.title = in.readUTF();
		this.titleLength = in.readUnsignedShort();
		this.count = in.readInt();
		this.description = in.readUTF();
		this.descriptionLength = in.readUnsignedShort();
		this.size = in.readInt();
	}
}
