/*
 * Compile-time processor that writes a registry class. In each round it first records the name and
 * id of every @XgManger type in itemsMap, which persists across rounds. It then writes one source
 * file for each @XgMain method. In the generated registerMangerList(), each recorded manager is
 * passed to XAMain.registerWorkManger in first-seen order, so managers recorded only in later
 * rounds are absent from a file already written.
 */
package com.melnoto.annotationslib.processor;

import com.melnoto.annotationslib.XgMain;
import com.melnoto.annotationslib.XgManger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

@SupportedAnnotationTypes("com.melnoto.annotationslib.XgMain")
@SupportedSourceVersion(SourceVersion.RELEASE_7)
public class XgMainProcessor extends AbstractProcessor {
    private Elements elementUtils;
    private Types typeUtils;
    private Filer filer;
    private Messager mMessage;
    /**
     * Keyed by the element's toString, the qualified name for a type. Insertion order sets the
     * emission order; a repeated key keeps its first position but takes the newer id.
     */
    private Map<String, Integer> itemsMap = new LinkedHashMap<String, Integer>();

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        // The Messager and Filer are kept because process and generateCode use them in every
        // round.
        mMessage = processingEnv.getMessager();
        filer = processingEnv.getFiler();
        elementUtils = processingEnv.getElementUtils();
        typeUtils = processingEnv.getTypeUtils();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Managers are gathered before any XgMain is handled, so a file written in this round
        // includes them.
        Set<? extends Element> managerElements = roundEnv.getElementsAnnotatedWith(XgManger.class);
        for (Element elm : managerElements) {
            mMessage.printMessage(Diagnostic.Kind.NOTE,"printMessage2 : " + elm.toString());
            XgManger annotation = elm.getAnnotation(XgManger.class);
            mMessage.printMessage(Diagnostic.Kind.NOTE,"id : " + annotation.value() + " type:" + elm.toString());
            itemsMap.put(elm.toString(),annotation.value());
        }

        Set<? extends Element> mainElements = roundEnv.getElementsAnnotatedWith(XgMain.class);
        for (Element e : mainElements) {
            // Only methods produce a file; any other element kind carrying XgMain is passed over.
            if (e.getKind() == ElementKind.METHOD) {
                mMessage.printMessage(Diagnostic.Kind.NOTE,"printMessage1 : " + e.toString());

                //取得注辞上的设定
                XgMain annotation = e.getAnnotation(XgMain.class);
                String generatedClassName = annotation.value();
                //得到Element的隶属的类
                TypeElement typeElement = (TypeElement) e.getEnclosingElement();

                try {
                    mMessage.printMessage(Diagnostic.Kind.NOTE,"printMessage10 : " + typeElement.getQualifiedName() + " generatedClassName:" + generatedClassName);
                    //调用方法，生成代码
                    generateCode(generatedClassName, typeElement);
                } catch (IOException ex) {
                    // The failure becomes a compile error, and the round returns false without
                    // claiming the annotations.
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString());
                    return false;
                }
            }
        }

        // Returning true claims the annotations, so later processors do not receive them.
        return true;
    }

    private void generateCode(String generatedClassName, TypeElement typeElement) throws IOException {

        String generatedFileName = generatedClassName;
        // Example: the plain value ManagerRegister on a method in com.a.Game gives
        // com.a.ManagerRegister; a value that contains a dot is used as given.
        if (generatedClassName.indexOf(".")<0) {
            String className = typeElement.getQualifiedName().toString();
            int index = className.lastIndexOf(".") + 1;
            generatedFileName = className;
            if (index > 0){
                generatedFileName = className.substring(0,index) + generatedClassName;
            }

        }

        mMessage.printMessage(Diagnostic.Kind.NOTE,"generatedFileName : " + generatedFileName);
        //创建Java文件
        JavaFileObject jfo = filer.createSourceFile(generatedFileName);
        mMessage.printMessage(Diagnostic.Kind.NOTE, "Creating " + jfo.toUri());

        Writer writer = jfo.openWriter();
        try {
            // The package and the simple name both come from the file name, so a qualified value
            // such as "com.b.Register" gives class Register in package com.b.
            String classPathName = generatedFileName;
            int lastDot = classPathName.lastIndexOf('.');
            String packageName =classPathName.substring(0,lastDot) ;
            String simpleClassName = classPathName.substring(lastDot + 1);
            PrintWriter pw = new PrintWriter(writer);

            pw.println("package "+packageName+";");

            // The class is package-private with a protected constructor, so only code in its own
            // package, including subclasses there, can use it.
            pw.println("\n class " + simpleClassName + " {");
            pw.println("\n    protected " + simpleClassName + "() {}");

            pw.println("    protected final void registerMangerList() {");
            Set<Map.Entry<String, Integer>> entries =itemsMap.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Integer> entry =iterator.next();
                String clzName = entry.getKey();
                int id = entry.getValue();
                // Emits lines such as XAMain.registerWorkManger(3, com.a.Shop.sharedManager());
                // XAMain is left unqualified, so it must resolve from the generated package.
                pw.println("\n         XAMain.registerWorkManger("+id+", "+clzName+".sharedManager());");
            }


            pw.println("    }");
            pw.println("}");
            pw.flush();
        } finally {
            // Closing in finally releases the file even when writing throws.
            writer.close();
        }


    }



    /**
     * Strips the package prefix and joins nested names with $, e.g. com.a.Outer.Inner with package
     * com.a gives Outer$Inner.
     */
    private String getClassName(TypeElement type, String packageName) {
        int packageLen = packageName.length() + 1;
        return type.getQualifiedName().toString().substring(packageLen).replace('.', '$');
    }

    /**
     * Asks Elements for the package enclosing the type and returns its qualified name.
     */
    private String getPackageName(TypeElement type) {
        return elementUtils.getPackageOf(type).getQualifiedName().toString();
    }

    /**
     * 需要处理的注解类型
     */
    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // This override takes precedence over the class-level annotation, so the compiler offers
        // both XgMain and XgManger.
        Set<String> annotationDatas = new LinkedHashSet<String>();
        annotationDatas.add(XgMain.class.getCanonicalName());
        annotationDatas.add(XgManger.class.getCanonicalName());
        return annotationDatas;
    }
}
