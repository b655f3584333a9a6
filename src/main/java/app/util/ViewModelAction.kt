package app.util

/** A no-argument action, as the bound view-model actions implement it. */
typealias ViewModelAction = () -> Unit
