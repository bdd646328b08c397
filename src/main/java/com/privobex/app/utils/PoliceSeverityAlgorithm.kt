/*
 * Holds severity weight lists, fixed five-entry presets or custom ones, and lazily turns them into
 * a cumulative distribution.
 */
package com.privobex.app.utils

import androidx.annotation.Keep

@Keep
sealed class PoliceSeverityAlgorithm(val values: List<Int>) {

	@Keep
	object EVEN : PoliceSeverityAlgorithm(listOf(1, 1, 1, 1, 1))

	@Keep
	object UNIFORM : PoliceSeverityAlgorithm(listOf(1, 2, 3, 4, 5))

	@Keep
	object EXPONENTIAL : PoliceSeverityAlgorithm(listOf(1, 1, 2, 4, 8))

	@Keep
	object FIBONACCI : PoliceSeverityAlgorithm(listOf(1, 1, 2, 3, 5))

	@Keep
	class CUSTOM(values_: List<Int>) : PoliceSeverityAlgorithm(values_)


	/**
	 * Running sum of weight fractions, e.g. EXPONENTIAL sums to 16, giving 0.0625, 0.125, 0.25,
	 * 0.5, 1.0.
	 */
	val normalizedValues: List<Double> by lazy {
		val sum = values.sum()

		return@lazy values.map {
			it.toDouble() / sum
		}.toMutableList().also { list ->
			for (i in 1 until list.size)
				list[i] += list[i - 1]
		}.toList()
	}
}
