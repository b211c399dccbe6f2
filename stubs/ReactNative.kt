// Stand-in for React Native, a renderer that cannot run on the JVM: the root view shows the name of
// the component it runs and keeps its props; ReactInstance keeps the commands sent to it.
package reactnative

import android.content.Context
import android.os.Bundle
import android.widget.TextView

class ReactRootView(context: Context, val moduleName: String, var props: Bundle?) : TextView(context) {
    init {
        text = moduleName
    }
}

object ReactInstance {
    val commands = mutableListOf<Bundle>()

    fun receive(command: Bundle) {
        commands += command
    }
}
