package textfield

/** The key mapping shared by every platform, which the platform ones fall back to. */
interface CommonKeyMapper : KeyCommandMapper
