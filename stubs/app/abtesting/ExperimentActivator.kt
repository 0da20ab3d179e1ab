// Stand-in for Firebase In-App Messaging's A/B testing helper and the A/B testing client it holds
// (FirebaseABTesting is not served): the client keeps the experiments set as running.
package app.abtesting

import app.abt.AbtException

class ExperimentActivator(val abtClient: AbtClient) {

    class AbtClient {
        private val running = ArrayList<Map<String, String>>()

        fun clearAll() {
            synchronized(running) { running.clear() }
        }

        /** Replaces the running experiments; each needs an experimentId. */
        @Throws(AbtException::class)
        fun setExperiments(experiments: List<Map<String, String>>) {
            if (experiments.any { it["experimentId"].isNullOrEmpty() }) {
                throw AbtException("An experiment has no experimentId")
            }
            synchronized(running) {
                running.clear()
                running.addAll(experiments)
            }
        }
    }
}
