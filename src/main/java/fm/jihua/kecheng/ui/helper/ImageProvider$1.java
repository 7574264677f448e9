package fm.jihua.kecheng.ui.helper;

import android.content.DialogInterface;

class ImageProvider$1 implements DialogInterface.OnClickListener {
    final ImageProvider owner;

    ImageProvider$1(ImageProvider imageProvider) {
        owner = imageProvider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions follow the item order in showChooseDialog. Any other position does nothing.
        switch (which) {
            case 0:
                owner.takePhoto();
                break;
            case 1:
                owner.chooseImage();
                break;
        }
    }
}
