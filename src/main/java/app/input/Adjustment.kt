package app.input

/** How a selection is widened, e.g. to whole words. */
interface Adjustment
