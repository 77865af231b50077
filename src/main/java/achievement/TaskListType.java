/*
 * Gson type token for ArrayList<TaskItem>, used by TaskLoader to restore a stored task list.
 */
package achievement;

import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.bean.bonus.TaskItem;

import java.util.ArrayList;

public class TaskListType extends TypeToken<ArrayList<TaskItem>> {
    public final TaskLoader loader;

    public TaskListType(TaskLoader loader) {
        this.loader = loader;
    }
}
