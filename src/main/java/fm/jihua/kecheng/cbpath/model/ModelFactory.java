/*
 * Lazily created singleton that hands out model objects. Each getter returns a new instance, which
 * costs little because the models hold no fields and all share BaseModel's service.
 */
package fm.jihua.kecheng.cbpath.model;

public class ModelFactory {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ModelFactory instance = null;

    public static ModelFactory getInstance() {
        if (instance == null) {
            synchronized (ModelFactory.class) {
                if (instance == null) {
                    instance = new ModelFactory();
                }
            }
        }
        return instance;
    }

    public MyProjectModelImp getMyProjectModel() {
        return new MyProjectModelImp();
    }

    /**
     * CategoryPresenter
     */
    public CategoryModelImp getCategoryModel() {
        return new CategoryModelImp();
    }

    public NewProjectDetailsModelImp getNewProjectDetailsModel() {
        return new NewProjectDetailsModelImp();
    }

    /**
     * MyProjectDetailPresenter
     */
    public MyProjectDetailModelImp getMyProjectDetailModel() {
        return new MyProjectDetailModelImp();
    }

    /**
     * EditPresenter
     */
    public EditModelImp getEditModel() {
        return new EditModelImp();
    }

}
