package app.alerts.clustering

import app.alerts.SyncedValue
import app.alerts.handlers.AlertHandlerBase
import app.alerts.handlers2.AlertHandler
import app.alerts2.AccountAlert
import app.alerts2.MockSettings
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.support.augmentPath
import app.support.GeoMath.distanceBetween
import app.support.indicesWithValue
import units.UnitConversions
import com.privobex.app.events.types.crowdsourced.CrowdsourcedDataEvent
import com.privobex.app.events.types.crowdsourced.CrowdsourcedProcessedDataEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.Coord

/**
 * With grouping on, police alerts within 0.3 mi are merged into clusters; other alerts pass
 * through unchanged.
 */
class PoliceAlertGrouper : AlertHandlerBase() {
    override fun handle(event: Event) {
        when (event) {
            is CrowdsourcedDataEvent -> {
                val src = MockSettings.mockCrowdsourcedLazy.value
                val input = if (src.controlFn()) src.mockDataFetcher() else event.alerts
                val grouped = if (!AppSettings.crowdSourced.police.groupAlerts.getValue()) input else {
                    // Alerts sharing an id collapse to the last one, so each id stands for one
                    // point when grouping.
                    val collection = input.filterIsInstance<PoliceAlert>().associateBy { it.id }

                    val groups =
                        groupPoints(collection.mapValues { it.value.position },
                            UnitConversions.milesToMeters(.3))

                    groups.map { group ->
                        when (group.size) {
                            // groupPoints builds each group from labels that are present, so a
                            // group is never empty.
                            0 -> throw InternalError("Got empty cluster")
                            // A lone alert stays a plain PoliceAlert rather than a one-member
                            // cluster.
                            1 -> collection.getValue(group.first())
                            else -> PoliceAlertCluster(group.map { collection.getValue(it) })
                        }
                    } + input.filter { it !is PoliceAlert }
                }
                alertState.setValue(grouped, null)
            }
            else -> logUnprocessed(event)
        }
    }

    // Splits the points into connected components first, then merges clusters inside each
    // component only while the farthest pair of their members stays within the threshold.
    private fun groupPoints(points: Map<String, Coord>, threshold: Double): List<List<String>> {
        val keys = points.keys.toList()
        val componentOf = MutableList<Int?>(points.size) { null }
        var componentCount = 0
        componentOf.forEachIndexed { index, component ->
            if (component == null) {
                augmentPath(keys, componentOf, points, threshold, index, componentCount)
                componentCount++
            }
        }

        val members = List(componentCount) { ArrayList<String>() }
        for ((key, component) in keys.zip(componentOf)) {
            // The !! holds only if augmentPath gave every index it started from, and all it
            // reached, a component.
            members[component!!].add(key)
        }
        val components = members.map { it.toList() }

        return components.map { component ->
            val componentKeys = component.toSet()
            val subset = points.filterKeys { componentKeys.contains(it) }
            val subsetKeys = subset.keys.toList()
            // Each point starts as its own cluster, labelled with its own index.
            val labels = MutableList(subset.size) { it }

            // Candidate pairs within the threshold, closest first
            val edges = (0 until subsetKeys.size).asSequence()
                .map { i -> (i + 1 until subsetKeys.size).map { j -> i to j } }
                .flatten()
                .map { it to distanceBetween(subset.getValue(subsetKeys[it.first]), subset.getValue(subsetKeys[it.second])) }
                .filter { it.second <= threshold }
                .sortedBy { it.second }
                .map { it.first }
                .toList()

            // Clusters only grow and keep their label, so a rejected label pair stays over the
            // threshold.
            val rejected = mutableSetOf<Pair<Int, Int>>()
            for ((first, second) in edges) {
                val labelA = labels[first]
                val labelB = labels[second]
                if (labelA != labelB && !rejected.contains(labelA to labelB)) {
                    val membersA = indicesWithValue(labelA, labels)
                    val membersB = indicesWithValue(labelB, labels)
                    val farthest = membersA.map { a ->
                        membersB.map { b ->
                            distanceBetween(subset.getValue(subsetKeys[a]), subset.getValue(subsetKeys[b]))
                        }.maxOrNull() ?: 0.0
                    }.maxOrNull() ?: 0.0
                    // Complete linkage: with threshold 482.8 m and points at 0, 300 and 600 m, A+B
                    // merge (300), but B–C is refused since A–C is 600.
                    if (farthest > threshold) {
                        rejected.add(labelA to labelB)
                    } else {
                        // A cluster's label is always the index of one of its members, so
                        // labels[labelA] equals labelA.
                        val target = labels[labelA]
                        val source = labels[labelB]
                        labels.forEachIndexed { index, label ->
                            if (label == source) {
                                labels[index] = target
                            }
                        }
                    }
                }
            }

            // Groups come out in order of first occurrence, members in index order; every point
            // lands in exactly one group.
            labels.toSet().map { label ->
                labels.mapIndexed { index, value -> index to value }
                    .filter { it.second == label }
                    .map { subsetKeys[it.first] }
            }
        }.flatten()
    }

    override fun getSlots(): List<ClassReceiverSlot> =
        listOf(ClassReceiverSlot(CrowdsourcedDataEvent::class, QueueType.HIGH))
    val alertState = SyncedValue(CrowdsourcedProcessedDataEvent::class, listOf<AlertHandler<AccountAlert>>())

    override fun destroy() {
        super.destroy()
        SyncedValue.flush(alertState)
    }

    companion object
}
