/*
 * A single stateless provider; List<Nothing> fits any List type because List is covariant.
 */
package app.alerts3

object EmptyListProvider : () -> List<Nothing> {
	override fun invoke() = emptyList<Nothing>()
}
