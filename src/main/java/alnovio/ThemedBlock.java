/*
 * Record read from a DataInput as a UTF name followed by two single bytes, block id then theme id;
 * the record field is not filled here.
 */
package alnovio;

import java.io.DataInput;
import java.io.IOException;

final class ThemedBlock extends BinaryRecord {
	String name;
	byte blockId;
	byte themeId;
	ResourceRecord record;

	ThemedBlock() {
	}

	ThemedBlock(DataInput in) throws IOException {
		this.name = in.readUTF();
		this.blockId = in.readByte();
		this.themeId = in.readByte();
	}

	public String toString() {
		return "{name: " + this.name + ", blockId: " + this.blockId + ", themeId: " + this.themeId;
	}
}
