package listener;

import com.myproject.paintcore.model.ParticleTemplate;

/**
 * A pen chosen in the pen list.
 */
public interface ItemSelectListener {
    void onItemSelected(int position, ParticleTemplate pen);
}
