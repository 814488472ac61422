/*
 * The key that a lookup stage looks up in each incoming value.
 */
package unnamed

interface Item
