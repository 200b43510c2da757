/*
 * Runs XgMainProcessor inside a real javac compile of a few small sources and reads back the
 * source it generates. A method marked @XgMain yields a register class whose code calls
 * XAMain.registerWorkManger with the id and sharedManager() of every @XgManger class. The
 * annotation's value, when given, names that class.
 */
package com.melnoto.annotationslib.processor;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class XgMainProcessorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the sources into a fresh folder, compiles them with only this processor, checks that
     * the generated class compiled too, and returns the generated source; a failed compile fails
     * the test with the compiler's messages.
     */
    private String generate(String mainAnnotation, String generatedName) throws Exception {
        File src = folder.newFolder();
        File out = folder.newFolder();
        List<File> files = new ArrayList<>();
        String[][] sources = {
                {"Main", "public class Main { " + mainAnnotation + " void start() {} }"},
                {"Alpha", "@com.melnoto.annotationslib.XgManger(5) public class Alpha {"
                        + " public static Alpha sharedManager() { return new Alpha(); } }"},
                {"Beta", "@com.melnoto.annotationslib.XgManger(213) public class Beta {"
                        + " public static Beta sharedManager() { return new Beta(); } }"},
                // what the generated class calls, as com.prireza.main.XAMain has it
                {"XAMain", "public class XAMain { public static void registerWorkManger(int flag, Object obj) {} }"},
        };
        for (String[] source : sources) {
            File file = new File(src, "demo/" + source[0] + ".java");
            file.getParentFile().mkdirs();
            // The package line puts every source, and so the generated class, in package demo.
            Files.write(file.toPath(), ("package demo;\n" + source[1]).getBytes(StandardCharsets.UTF_8));
            files.add(file);
        }

        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        StandardJavaFileManager fileManager = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
        // -s sends generated sources to the same folder as the classes; the test's own class path
        // lets the annotations resolve.
        JavaCompiler.CompilationTask task = javac.getTask(null, fileManager, diagnostics,
                Arrays.asList("-d", out.getPath(), "-s", out.getPath(), "-classpath", System.getProperty("java.class.path")),
                null, fileManager.getJavaFileObjectsFromFiles(files));
        // Setting the processors explicitly means only this one runs, without service lookup.
        task.setProcessors(Collections.singletonList(new XgMainProcessor()));
        assertTrue(diagnostics.getDiagnostics().toString(), task.call());
        assertTrue(new File(out, "demo/" + generatedName + ".class").exists());
        return new String(Files.readAllBytes(new File(out, "demo/" + generatedName + ".java").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesARegisterThatRegistersEachManagerUnderItsId() throws Exception {
        String register = generate("@com.melnoto.annotationslib.XgMain", "ManagerRegister");
        assertTrue(register.startsWith("package demo;"));
        assertTrue(register.contains(" class ManagerRegister {"));
        // indexOf > 0 rules out both a missing line and one at the very start; Alpha's line must
        // come before Beta's.
        int alpha = register.indexOf("XAMain.registerWorkManger(5, demo.Alpha.sharedManager());");
        int beta = register.indexOf("XAMain.registerWorkManger(213, demo.Beta.sharedManager());");
        assertTrue(register, alpha > 0 && beta > alpha);

        // A bare name stays in the annotated class's package; a qualified one picks its package,
        // so demo.Qualified becomes class Qualified in demo.
        assertTrue(generate("@com.melnoto.annotationslib.XgMain(\"Other\")", "Other").contains(" class Other {"));
        String qualified = generate("@com.melnoto.annotationslib.XgMain(\"demo.Qualified\")", "Qualified");
        assertTrue(qualified, qualified.startsWith("package demo;") && qualified.contains(" class Qualified {"));
    }
}
