package shell.support;

/**
 * Results and update types as the engine's update natives return them (typeCode).
 */
public enum UpdateRelatedEnum {
	/**
	 * Results use 0 to 2 and update types 10 to 16; every code must stay unique, as getType
	 * returns the first match.
	 */
	RESULT_SUCCESS(0),
	RESULT_FAILURE(1),
	RESULT_DOWNLOAD_FILE_FAILURE(2),
	UPDATE_NONE(10),
	UPDATE_RESOURCE(11),
	UPDATE_CROSS_RES(12),
	UPDATE_CROSS_AND_NOMAL_RES(13),
	UPDATE_CODE(14),
	UPDATE_PACKAGE(15),
	UPDATE_PACKAGE_GOTOURL(16);

	public int typeCode;

	UpdateRelatedEnum(int typeCode) {
		this.typeCode = typeCode;
	}

	/** An unknown code counts as a failure. */
	public static UpdateRelatedEnum getType(int typeCode) {
		for (UpdateRelatedEnum type : values()) {
			if (type.typeCode == typeCode) {
				return type;
			}
		}
		// A code not listed here reads as RESULT_FAILURE rather than throwing.
		return RESULT_FAILURE;
	}
}
