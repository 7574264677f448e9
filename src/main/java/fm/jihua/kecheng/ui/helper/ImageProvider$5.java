package fm.jihua.kecheng.ui.helper;

import fm.jihua.kecheng.imagechooser.ImageChooser;

import java.io.File;
import java.util.ArrayList;

class ImageProvider$5 implements ImageChooser.ChooseImageCallback {
    final ImageProvider owner;

    ImageProvider$5(ImageProvider imageProvider) {
        owner = imageProvider;
    }

    @Override
    public void onImagesChosen(ArrayList<String> paths) {
        // Only the first path is used. A null or empty list, or a missing file, ends silently with
        // no callback.
        if(paths != null && paths.size() > 0) {
            String path = paths.get(0);
            File file = new File(path);
            if(file.exists())
                if(owner.cropAfterCapture)
                    ImageProvider.startCrop(owner, file, false);
                else
                    ImageProvider.startCompress(owner, file, false);
        }
    }
}
