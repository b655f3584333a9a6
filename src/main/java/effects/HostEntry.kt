/*
 * Final class with no state; its instances differ only by identity.
 */
package effects

class HostEntry
